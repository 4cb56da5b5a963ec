/*
 * Holds a VideoTrimmer so that a caller can start the trimmer's range bar tracking its own video
 * view.
 */
package com.quavevik.tomp3;

/**
 * Starts VideoTrimmer's range bar following playback (VideoNo.followPlayback).
 */
public class VideoTrimmerPlayPauseHelper {
    public final VideoTrimmer trimmer;

    public VideoTrimmerPlayPauseHelper(VideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    /**
     * Calling this again replaces the previous follower, because followPlayback cancels any
     * pending one first.
     */
    static void startProgressUpdates(VideoTrimmerPlayPauseHelper helper) {
        helper.trimmer.seekBar.followPlayback(helper.trimmer.videoView);
    }
}
