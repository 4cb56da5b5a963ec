/*
 * Turns the chosen slice into whole-second start and length strings and stores the output path on
 * the trimmer. It then hands trimVideo to the shared cut helper, with MyVideoView as the screen to
 * go on to.
 */
package com.quavevik.tomp3;

import android.view.View;

import com.quavevik.tomp3.fullvideo.MyVideoView;

/**
 * Create on VideoTrimmer: the slice of the video is copied into AppPaths.rootDir, then previewed.
 */
public class VideoTrimmerCreateClickListener implements View.OnClickListener {
    public final VideoTrimmer trimmer;

    public VideoTrimmerCreateClickListener(VideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onClick(View view) {
        final String start = String.valueOf(trimmer.startTime / 1000);
        // Each bound is truncated to seconds before subtracting. For example, 2500 to 7900 ms
        // gives start "2" and length 7 - 2 = "5".
        final String length = String.valueOf(trimmer.endTime / 1000 - trimmer.startTime / 1000);
        // The path is stored on the trimmer before the cut starts, because the deferred Runnable
        // reads it from there.
        trimmer.outputPath = TrimmerCreateClickListener.outputPath(trimmer.videoPath);
        trimmer.progressDialog = TrimmerCreateClickListener.cut(trimmer, new Runnable() {
            @Override
            public void run() {
                trimmer.trimVideo(start, length, trimmer.videoPath, trimmer.outputPath);
            }
        }, trimmer.outputPath, MyVideoView.class);
    }
}
