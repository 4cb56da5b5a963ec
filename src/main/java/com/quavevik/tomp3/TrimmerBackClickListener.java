/*
 * Routes a trimmer screen's back button to the activity's onBackPressed, so it behaves as the
 * device's Back key would; any Activity can be passed in.
 */
package com.quavevik.tomp3;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a trimmer screen.
 */
public class TrimmerBackClickListener implements View.OnClickListener {
    public final Activity activity;

    public TrimmerBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
