/*
 * Static helpers: a connectivity check on the active network, a download of a whole page into one
 * string, and a null-or-empty string test.
 */
package dt.util.gamepu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class UtilTools {
    public static boolean isNetworkAvailable(Context c) {
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // The page's text, or null on any failure.
    public static String downloadUrlToString(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at input start, so one next() returns the whole
            // stream; an empty body has no token, hence "".
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isStrNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
