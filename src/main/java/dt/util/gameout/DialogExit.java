/*
 * Builds the game's exit dialog, which becomes a download prompt when LoadExit has fetched a
 * message. Yes opens LoadExit.LinkExit when a message is set, then finishes the activity and
 * clears LoadExit.IsCheck so regExit may fetch again. No finishes the activity only when a message
 * was shown. CancelClick checks the running package name and either sets the flags that
 * LoadExit.CancelClick reads or finishes the activity.
 */
package dt.util.gameout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.twostar.stargiangho.stargiangho;

import dt.util.gamepu.Constants;

public class DialogExit extends AlertDialog.Builder {
    public DialogExit(Context context) {
        super(context);
        // The context must be an Activity, since both buttons finish it; any other Context fails
        // this cast.
        final Activity activity = (Activity) context;
        if (LoadExit.MessExit != null) {
            setTitle("Download game");
            setMessage(LoadExit.MessExit);
        } else {
            setTitle("Exit game");
            setMessage("Do you want to exit the game now?");
        }
        setCancelable(true);
        setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogExit.onOpenLink(activity);
                activity.finish();
                LoadExit.IsCheck = false;
                dialog.dismiss();
            }
        });
        setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a download message, No only closes the dialog and the game keeps
                // running.
                if (LoadExit.MessExit != null) {
                    activity.finish();
                    LoadExit.IsCheck = false;
                }
                dialog.dismiss();
            }
        });
    }

    public static void CancelClick() {
        // Only the expected package may continue; any other package closes the activity
        if (stargiangho.act.getPackageName().equals(String.valueOf(new char[]{'c', 'o', 'm', '.', 't', 'w', 'o', 's', 't', 'a', 'r', '.', 's', 't', 'a', 'r', 'g', 'i', 'a', 'n', 'g', 'h', 'o'}))) {
            Constants.game = true;
            LoadExit.ispa = true;
            return;
        }
        stargiangho.act.finish();
    }

    public static void onOpenLink(Activity act) {
        if (LoadExit.MessExit != null) {
            // Failures to start a viewer, such as no app handling the link, are swallowed so the
            // caller still finishes the activity.
            try {
                Intent viewSite = new Intent(Intent.ACTION_VIEW);
                viewSite.setData(Uri.parse(LoadExit.LinkExit));
                act.startActivity(viewSite);
            } catch (Exception e) {
            }
        }
    }
}
