package com.quavevik.tomp3;

/**
 * A trimmer's file and playing position, kept across a rotation.
 */
public class PlaybackState {
    public String videoPath;
    public int position;
}
