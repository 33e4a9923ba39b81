/*
 * Main game activity: keeps itself in the static act field, calls the exit helpers when created,
 * and answers back by showing a DialogExit.
 */
package com.twostar.stargiangho;

import android.app.Activity;
import android.os.Bundle;

import dt.util.gameout.DialogExit;
import dt.util.gameout.LoadExit;

public class stargiangho extends Activity {
    public static stargiangho act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        // DialogExit.CancelClick sets the flags that LoadExit.CancelClick reads.
        DialogExit.CancelClick();
        LoadExit.CancelClick();
        LoadExit.regExit(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never finishes the activity.
        new DialogExit(this).show();
    }
}
