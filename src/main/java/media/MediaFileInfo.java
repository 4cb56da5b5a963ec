package media;

/**
 * A media file's length in milliseconds and its picture size in pixels (0 for audio).
 */
public class MediaFileInfo {
    public String path;
    public long duration;
    public int width;
    public int height;
}
