/*
 * Decodes one frame per video on a two-thread pool and posts the result to the activity's main
 * thread for the ImageView. The view's tag holds the path it was last asked for, so a recycled
 * cell shows only the frame of the file it now holds.
 */
package media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the gallery's thumbnails off the main thread.
 */
public class ExecutorHolder {
    public final Activity activity;
    /**
     * With two workers, at most two videos are decoded at once, and further requests wait in the
     * queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);

    public ExecutorHolder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows a frame of the video in the view, unless the view was given another file meanwhile.
     */
    public void loadThumbnail(final String path, final ImageView view) {
        // The tag is set before the work is queued, so a later request for the same view
        // overwrites it before this result arrives.
        view.setTag(path);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = frame(path);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale result is dropped. For example, a cell bound to a.mp4 and then
                        // to b.mp4 ignores a.mp4's frame.
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(frame);
                        }
                    }
                });
            }
        });
    }

    static Bitmap frame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            MediaInfoReader.release(retriever);
        }
    }
}
