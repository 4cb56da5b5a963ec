/*
 * Runs on a background thread, reading the video's duration and grabbing count frames at even
 * steps. Each frame is scaled to width by height and published, so the callback receives
 * thumbnails one at a time on the main thread. Cancelling the task stops the loop before the next
 * frame, and the retriever is released on every exit.
 */
package com.quavevik.tomp3.cutter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import media.MediaInfoReader;


/**
 * Takes count frames spread evenly over a video, scaled to width by height, and hands each one to
 * the callback as it comes.
 */
public class ThumbnailTask extends AsyncTask<Void, Bitmap, Void> {
    public final String path;
    public final int count;
    public final int width;
    public final int height;
    public final DurView.ThumbnailCallback callback;

    public ThumbnailTask(String path, int count, int width, int height, DurView.ThumbnailCallback callback) {
        this.path = path;
        this.count = count;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration metadata is in milliseconds, and times 1000 gives the microseconds that
            // getFrameAtTime takes. If the key is missing, parseLong throws, but the finally still
            // releases the retriever.
            long durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            for (int i = 0; i < count && !isCancelled(); i++) {
                // Frame i is taken at i/count of the length, so the first frame is at 0 and the
                // last one falls before the end. For example, count 4 over 8 s gives 0, 2, 4 and 6
                // s. Multiplying before dividing keeps the step exact in long arithmetic, and
                // OPTION_CLOSEST_SYNC takes the nearest key frame.
                Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // A time with no frame is skipped, so the callback may get fewer than count
                // bitmaps.
                if (frame != null) {
                    publishProgress(Bitmap.createScaledBitmap(frame, width, height, true));
                }
            }
        } finally {
            MediaInfoReader.release(retriever);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Bitmap... frames) {
        // Runs on the main thread, and each publishProgress carries exactly one bitmap.
        callback.onThumbnail(frames[0]);
    }
}
