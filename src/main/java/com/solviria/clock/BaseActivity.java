/*
 * Serves as a common FragmentActivity base. In onCreate it removes the window title and creates a
 * shared progress dialog. getHostActivity returns the activity itself as the context for
 * subclasses.
 */
package com.solviria.clock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

/**
 * BaseActivity for extending other activities.
 */

public class BaseActivity extends FragmentActivity {

    public ProgressDialog progressDialog;

    public void showMessage(String message) {
    }

    public Activity getHostActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before any content view is set, so subclasses call setContentView only after
        // super.onCreate, as SettingActivity does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog = new ProgressDialog(getHostActivity());
    }

}
