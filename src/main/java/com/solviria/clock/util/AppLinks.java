/*
 * Builds two prompts on an activity: one that sends the user to AppUtils.openMoreApps and one that
 * asks them to rate a package through AppUtils.rateApp. Each method picks a dialog theme by
 * platform level, builds an AlertDialog on that themed context, attaches OK and CANCEL buttons,
 * and shows it at once. Any exception while building or showing is printed and swallowed, so the
 * caller gets no sign that nothing appeared.
 */
package com.solviria.clock.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class AppLinks {

    public void showMoreAppsDialog(final Activity activity){
        try{
            ContextThemeWrapper ctw;
            // Uses the Holo light dialog theme from Honeycomb on and the older light no-title
            // theme below it; the wrapper carries the chosen theme into the Builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
            }

            // The dialog is built from the themed wrapper rather than the activity, so it takes
            // the chosen theme.
            final AlertDialog dialog = new AlertDialog.Builder(ctw).create();
            dialog.setTitle("More Apps");
            dialog.setMessage("Check out our more apps in play store?");
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    // The dialog is not dismissed here; AlertDialog closes itself after a button
                    // listener runs.
                    AppUtils.openMoreApps(activity);
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same layout as showMoreAppsDialog. The OK click captures packageName, so
     * AppUtils.rateApp receives that value and not necessarily this app's own package.
     */
    public void showRateDialog(final Activity activity, final String packageName){
        try{
            ContextThemeWrapper ctw;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
            }

            final AlertDialog dialog = new AlertDialog.Builder(ctw).create();
            dialog.setTitle("RATE");
            dialog.setMessage("Would you like to give rate this app?");
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    AppUtils.rateApp(activity,packageName);
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
