/*
 * Shows themed dialogs on an activity: a single-button message, and a yes/no prompt. showDialog
 * only informs the user. showConfirmDialog sends Yes to AppUtils.rateApp with the activity's own
 * package and can finish the activity on No. Both methods catch and print any failure, so nothing
 * reaches the caller.
 */
package com.solviria.clock.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class DialogHelper {

    public void showDialog(Activity activity, String title, String message) {
        try {
            ContextThemeWrapper ctw;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
            }

            final AlertDialog dialog = new AlertDialog.Builder(ctw).create();
            // A null, empty or whitespace-only title is never set; "  " trims to length 0 and is
            // skipped.
            if (title != null && title.trim().length() > 0) {
                dialog.setTitle(title);
            }
            dialog.setMessage(message);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                // The listener is empty: OK only closes the dialog through AlertDialog's automatic
                // dismiss after a button click.
                public void onClick(DialogInterface dialog, int arg1) {
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * finishOnNo is a boxed Boolean. If it is null, unboxing it in the No handler throws; the
     * inner catch prints that error, and the activity stays open.
     */
    public void showConfirmDialog(final Activity activity, String title, String message, final Boolean finishOnNo) {
        try {
            ContextThemeWrapper ctw;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
            }

            final AlertDialog dialog = new AlertDialog.Builder(ctw).create();
            if (title != null && title.trim().length() > 0) {
                dialog.setTitle(title);
            }
            dialog.setMessage(message);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    // Yes rates this activity's own package whatever title and message were passed
                    // in.
                    AppUtils.rateApp(activity, activity.getPackageName());
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    try {
                        // With true, No closes the dialog and finishes the activity; with false,
                        // it only closes the dialog.
                        if (finishOnNo) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
