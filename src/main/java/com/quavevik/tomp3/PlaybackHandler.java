/*
 * Holds an AudioGet so that startUpdating can make its range bar follow its video view's playback.
 */
package com.quavevik.tomp3;

/**
 * Starts AudioGet's range bar following playback (VideoNo.followPlayback).
 */
public class PlaybackHandler {
    public final AudioGet audioGet;

    public PlaybackHandler(AudioGet audioGet) {
        this.audioGet = audioGet;
    }

    static void startUpdating(PlaybackHandler helper) {
        helper.audioGet.seekBar.followPlayback(helper.audioGet.videoView);
    }
}
