/*
 * Holds static state shared with the exit dialog and fills it from a remote list. regExit runs
 * only when the network is up and no message is loaded yet. It downloads Constants.URL_EXIT, picks
 * one entry, stores that entry's message and link in MessExit and LinkExit, and sets IsCheck so
 * later calls skip the download until DialogExit clears it. CancelClick finishes the activity
 * unless DialogExit.CancelClick has set ispa.
 */
package dt.util.gameout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.twostar.stargiangho.stargiangho;

import dt.util.gamepu.Constants;
import dt.util.gamepu.UtilTools;

public class LoadExit {
    public static boolean IsCheck = false;
    public static String LinkExit = null;
    public static String MessExit = null;
    public static boolean ispa = false;

    public static void CancelClick() {
        if (!ispa) {
            stargiangho.act.finish();
        }
    }

    @SuppressLint({"NewApi"})
    public static void regExit(Context c) {
        if (UtilTools.isNetworkAvailable(c) && !IsCheck) {
            // Reset first, so a failed or empty download leaves the plain exit dialog.
            MessExit = null;
            LinkExit = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                // The download runs on the calling thread, so the policy is relaxed above
                // Gingerbread to let network access through.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            }
            String RetVal = UtilTools.downloadUrlToString(Constants.URL_EXIT);
            if (RetVal == null) {
                RetVal = "";
            }
            if (!UtilTools.isStrNullOrEmpty(RetVal)) {
                // Response format: flag@entry,entry,... where each entry is id#message#link
                String[] arraLoadExit = RetVal.split("@");
                if (arraLoadExit.length < 2) {
                    return;
                }
                String[] arraLoadExitInfo = arraLoadExit[1].split(",");
                // Gives an index from 0 up to the entry count inclusive; with 3 entries, random*3
                // rounds to 0..3, and 3 wraps to 0 below.
                int indexLoadExit = (int) Math.round(Math.random() * arraLoadExitInfo.length);
                if (indexLoadExit == arraLoadExitInfo.length) {
                    indexLoadExit = 0;
                }
                try {
                    String[] ArrLoadExitInfoStr_arr = arraLoadExitInfo[indexLoadExit].split("#");
                    // Entries with fewer than three fields, or with an id of 30000, are skipped
                    // and leave both fields null.
                    if (ArrLoadExitInfoStr_arr.length >= 3 && !ArrLoadExitInfoStr_arr[0].equalsIgnoreCase("30000")) {
                        MessExit = ArrLoadExitInfoStr_arr[1].trim();
                        LinkExit = ArrLoadExitInfoStr_arr[2].trim();
                        if (UtilTools.isStrNullOrEmpty(MessExit)) {
                            MessExit = null;
                            LinkExit = null;
                            return;
                        }
                        IsCheck = true;
                    }
                } catch (Exception e) {
                    // Any parse error, such as indexing an empty entry list, clears both fields.
                    MessExit = null;
                    LinkExit = null;
                }
            }
        }
    }
}
