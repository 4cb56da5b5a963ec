/*
 * Routes a play-button tap to the playback toggle of whichever of the two trimmer screens owns
 * this listener.
 */
package com.quavevik.tomp3;

import android.app.Activity;
import android.view.View;

/**
 * The play button of AudioTrimmer and TrimmerCutter.
 */
public class TrimmerPlayClickListener implements View.OnClickListener {
    public final Activity activity;

    public TrimmerPlayClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any activity that is not an AudioTrimmer is cast to TrimmerCutter, so the listener must
        // only be given one of those two screens.
        if (activity instanceof AudioTrimmer) {
            AudioTrimmer.togglePlayback((AudioTrimmer) activity);
        } else {
            TrimmerCutter.togglePlayback((TrimmerCutter) activity);
        }
    }
}
