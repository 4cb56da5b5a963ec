package com.quavevik.tomp3;

import com.quavevik.tomp3.media.MediaItem;

import java.util.ArrayList;

public class AppState {
    /**
     * The audio files MyAudioList shows, filled by its ScanTask.
     */
    public static ArrayList<MediaItem> mediaList = new ArrayList<>();

    /**
     * The screen's width in pixels; the trimmers make their window this size.
     */
    public static int getScreenWidth() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
