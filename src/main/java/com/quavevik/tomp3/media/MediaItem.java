package com.quavevik.tomp3.media;

/**
 * An audio file MyAudioList shows.
 */
public class MediaItem {
    public long id;
    public String displayName;
    public String path;
}
