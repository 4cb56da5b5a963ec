/*
 * Holds a TrimmerCutter so that a caller can start the cutter's range bar tracking the cutter's
 * own video view.
 */
package com.quavevik.tomp3;

/**
 * Starts TrimmerCutter's range bar following playback (VideoNo.followPlayback).
 */
public class TrimmerPlayPauseHelper {
    public final TrimmerCutter cutter;

    public TrimmerPlayPauseHelper(TrimmerCutter cutter) {
        this.cutter = cutter;
    }

    /**
     * Calling this again replaces the previous follower, because followPlayback cancels any
     * pending one first.
     */
    static void startProgressUpdates(TrimmerPlayPauseHelper helper) {
        helper.cutter.seekBar.followPlayback(helper.cutter.videoView);
    }
}
