/*
 * Holds an AudioTrimmer so that a caller can start the trimmer's range bar tracking the trimmer's
 * own video view.
 */
package com.quavevik.tomp3;

/**
 * Starts AudioTrimmer's range bar following playback (VideoNo.followPlayback).
 */
public class TrimmerPlaybackHandler {
    public final AudioTrimmer trimmer;

    public TrimmerPlaybackHandler(AudioTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    /**
     * Calling this again replaces the previous follower, because followPlayback cancels any
     * pending one first.
     */
    static void startUpdating(TrimmerPlaybackHandler helper) {
        helper.trimmer.seekBar.followPlayback(helper.trimmer.videoView);
    }
}
