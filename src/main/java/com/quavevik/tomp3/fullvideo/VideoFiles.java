package com.quavevik.tomp3.fullvideo;

import java.util.ArrayList;

/**
 * What MyVideoView deleted, as MyAudioList keeps what MyAudioPreview deleted.
 */
public class VideoFiles {
    public static ArrayList<String> mDeletedPathList = new ArrayList<>();
    public static boolean isDeleted;
}
