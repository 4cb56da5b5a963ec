/*
 * Draws a range bar whose two thumbs pick a slice between 0 and max, in the units setMax is given
 * (the trimmers pass durations in milliseconds). A touch x maps to a progress value; the nearer
 * thumb is chosen on down and moved on each move, and the listener hears the final slice only on
 * up. followPlayback polls a VideoView on the view's own message queue, moving the marker through
 * startPlayProgress, which also blocks touches. Once playback stops or reaches rightProgress, it
 * pauses, hides the marker and unblocks the slice.
 */
package com.quavevik.tomp3.fullvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

/**
 * The trimmers' range bar: two thumbs choose a slice of a file max milliseconds long, and a marker
 * shows the playing position. While playing, the slice can't be moved.
 */
public class VideoNo extends View {
    /**
     * How often, in milliseconds, the marker follows playback.
     */
    public static final int FOLLOW_INTERVAL = 100;

    public interface SliceListener {
        void onSliceChanged(int leftProgress, int rightProgress);
    }

    /**
     * A max of 0 means no file is loaded yet: touches are ignored, and toX puts everything at 0.
     */
    public int max;
    /**
     * Kept within 0 <= leftProgress <= rightProgress <= max by setMax and the clamps in
     * onTouchEvent.
     */
    public int leftProgress;
    public int rightProgress;
    /**
     * The marker's position, or -1 when nothing plays.
     */
    public int playProgress = -1;
    /**
     * While true, onTouchEvent refuses every touch, so the slice cannot change during playback.
     */
    public boolean sliceBlocked;
    public SliceListener sliceListener;
    /**
     * The thumb width in pixels, which is also the room reserved so that the right thumb stays
     * inside the view.
     */
    public final int thumbWidth;
    /**
     * Which thumb the current gesture moves, chosen on ACTION_DOWN and kept until the next down.
     */
    private boolean draggingLeft;
    /**
     * The one pending follower, kept so that a new followPlayback can cancel it.
     */
    private Runnable follower;
    private final Paint paint = new Paint();

    public VideoNo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The density converts 12 dp to pixels, so 12 dp at density 2.0 is 24 px.
        thumbWidth = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The file's length: the slice becomes the whole file.
     */
    public void setMax(int max) {
        this.max = max;
        leftProgress = 0;
        rightProgress = max;
        // Reports the reset, so the listener's copy of the bounds matches the new file.
        sliceChanged();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    public void setSliceListener(SliceListener listener) {
        sliceListener = listener;
    }

    /**
     * Shows the marker at the position; the slice stays blocked until playback stops.
     */
    public void startPlayProgress(int position) {
        playProgress = position;
        // Each follower tick calls this, which renews the block for as long as playback goes on.
        sliceBlocked = true;
        invalidate();
    }

    public void stopPlayProgress() {
        playProgress = -1;
        invalidate();
    }

    /**
     * Moves the marker with the playing video until it passes the slice's end, where playback is
     * paused and the slice is free again.
     */
    public void followPlayback(final VideoView videoView) {
        // Cancels a still-pending follower, so that two followers never poll the same bar.
        removeCallbacks(follower);
        follower = new Runnable() {
            @Override
            public void run() {
                int position = videoView.getCurrentPosition();
                // The marker moves only while the video plays and has not reached the slice's end,
                // polling every FOLLOW_INTERVAL ms.
                if (videoView.isPlaying() && position < rightProgress) {
                    startPlayProgress(position);
                    postDelayed(this, FOLLOW_INTERVAL);
                    return;
                }
                // Still playing means the slice's end was reached, so playback is paused. If the
                // user paused instead, only the marker and the block are cleared.
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                stopPlayProgress();
                setSliceBlocked(false);
            }
        };
        post(follower);
    }

    private float toX(int progress) {
        // Maps progress to a thumb's left edge over the width less one thumb, so progress max puts
        // the right thumb flush with the edge. For example, with width 1024, thumb 24 and max
        // 50000, progress 25000 gives x 500.
        return max == 0 ? 0 : (float) progress * (getWidth() - thumbWidth) / max;
    }

    private int toProgress(float x) {
        int width = getWidth() - thumbWidth;
        // Inverts toX from the thumb's centre and clamps the result to 0..max, with long
        // arithmetic keeping x times max from overflowing. For example, with width 1024, thumb 24
        // and max 50000, x 512 gives (512 - 12) * 50000 / 1000 = 25000.
        return width <= 0 ? 0 : (int) Math.max(0, Math.min(max, (long) (x - thumbWidth / 2f) * max / width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = toX(leftProgress);
        // The right end is the far edge of the right thumb, so the highlighted slice covers both
        // thumbs.
        float right = toX(rightProgress) + thumbWidth;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(230, 81, 0));
        canvas.drawRect(left, 0, right, getHeight(), paint);
        paint.setColor(Color.rgb(191, 54, 12));
        canvas.drawRect(left, 0, left + thumbWidth, getHeight(), paint);
        canvas.drawRect(right - thumbWidth, 0, right, getHeight(), paint);
        if (playProgress >= 0) {
            // The marker is centred in a thumb's width at its progress and is 4 px wide.
            float marker = toX(playProgress) + thumbWidth / 2f;
            paint.setColor(Color.WHITE);
            canvas.drawRect(marker - 2, 0, marker + 2, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unclaimed, so no gesture starts while the bar is
        // blocked or has no file.
        if (sliceBlocked || max == 0) {
            return false;
        }
        int progress = toProgress(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the left thumb. For example, with left at 0 and right at 50000, a
                // touch at 20000 picks left, because 20000 is less than 30000.
                draggingLeft = Math.abs(progress - leftProgress) <= Math.abs(progress - rightProgress);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (draggingLeft) {
                    // The dragged thumb is clamped at the other one, so the thumbs never cross.
                    leftProgress = Math.min(progress, rightProgress);
                } else {
                    rightProgress = Math.max(progress, leftProgress);
                }
                // The listener hears only the released slice, not each move.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sliceChanged();
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void sliceChanged() {
        invalidate();
        if (sliceListener != null) {
            sliceListener.onSliceChanged(leftProgress, rightProgress);
        }
    }
}
