/*
 * Forwards a play-button tap to VideoTrimmer.togglePlayback for the screen this listener was made
 * for.
 */
package com.quavevik.tomp3;

import android.view.View;

public class VideoTrimmerPlayClickListener implements View.OnClickListener {
    public final VideoTrimmer trimmer;

    public VideoTrimmerPlayClickListener(VideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onClick(View view) {
        VideoTrimmer.togglePlayback(trimmer);
    }
}
