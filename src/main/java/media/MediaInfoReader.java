package media;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class MediaInfoReader {
    /**
     * Reads the file's length and picture size. A file that can't be read throws
     * IllegalArgumentException, as MediaMetadataRetriever does.
     */
    public static MediaFileInfo readInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            MediaFileInfo info = new MediaFileInfo();
            info.path = path;
            info.duration = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
            info.width = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            info.height = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return info;
        } finally {
            release(retriever);
        }
    }

    /**
     * Frees the retriever; nothing is lost if that fails.
     */
    public static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            // nothing is left to free
        }
    }

    /**
     * The metadata value as a number, 0 when the file doesn't have it.
     */
    public static long number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Long.parseLong(value);
    }
}
