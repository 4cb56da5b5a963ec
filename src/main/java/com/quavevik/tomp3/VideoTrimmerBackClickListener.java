/*
 * Adds nothing of its own: TrimmerBackClickListener handles the tap, typed here to take a
 * VideoTrimmer.
 */
package com.quavevik.tomp3;

public class VideoTrimmerBackClickListener extends TrimmerBackClickListener {
    public VideoTrimmerBackClickListener(VideoTrimmer trimmer) {
        super(trimmer);
    }
}
