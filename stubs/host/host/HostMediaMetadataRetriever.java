/*
 * Part of the host's stand-in for the device's media framework (Robolectric has no media decoding):
 * MediaMetadataRetriever answering from ffprobe and ffmpeg. Named in robolectric.properties.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Locale;

@Implements(MediaMetadataRetriever.class)
public class HostMediaMetadataRetriever {
    private File file;
    private Probe probe;

    @Implementation
    protected void setDataSource(String path) {
        file = new File(path);
        probe = Probe.of(file);
        if (probe == null) {
            throw new IllegalArgumentException("cannot read " + path);
        }
    }

    @Implementation
    protected String extractMetadata(int key) {
        boolean video = probe.width > 0;
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(probe.duration);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return video ? String.valueOf(probe.width) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return video ? String.valueOf(probe.height) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return video ? String.valueOf(probe.rotation) : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return video ? "yes" : null;
            // Every other key, such as title or artist, gives null here even when the file carries
            // it, unlike Android's retriever, which returns the file's tag.
            default:
                return null;
        }
    }

    /**
     * The option is ignored and ffmpeg seeks to the exact time given, whereas Android picks a sync
     * or closest frame according to the option.
     */
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (probe.width == 0) {
            return null;
        }
        byte[] png = Probe.picture(file, "-ss", String.format(Locale.US, "%.3f", timeUs / 1e6));
        return png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected byte[] getEmbeddedPicture() {
        return probe.cover ? Probe.picture(file) : null;
    }
}
