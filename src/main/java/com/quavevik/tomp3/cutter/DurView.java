/*
 * Puts a TimeSliderView over a horizontal strip of frame thumbnails for the video cutter.
 * setMediaFileInfo stores the duration and starts a ThumbnailTask, whose frames are appended to
 * the strip. Slider changes arrive in onRangeChanged, which converts thumb indexes to times. It
 * writes them into the CutVideo listener's fields and labels and into the static AppPaths cut
 * bounds, then seeks the player to the new start.
 */
package com.quavevik.tomp3.cutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavevik.tomp3.CutVideo;
import com.quavevik.tomp3.R;

import media.MediaFileInfo;
import media.ThumbnailAdapter;

import config.AppPaths;

public class DurView extends RelativeLayout implements TimeSliderView.SliderListener {

    public Context context;
    /**
     * Latest range end. getSegmentTo returns it as an int, and the start is always given as 0.
     */
    public long segmentEnd;
    public long totalDuration;
    public RangeChangeListener listener;
    public TimeSliderView rangeSlider;
    public RecyclerView recyclerView;
    public ThumbnailAdapter thumbnailAdapter;

    public int getSegmentFrom() {
        return 0;
    }

    public int getSegmentTo() {
        return (int) this.segmentEnd;
    }

    public TimeSliderView getmRangeSlider() {
        return rangeSlider;
    }

    public DurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_edit_view, this, true);

        rangeSlider = (TimeSliderView) findViewById(R.id.range_slider);
        rangeSlider.setRangeChangeListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        this.thumbnailAdapter = new ThumbnailAdapter(this.context);
        recyclerView.setAdapter(this.thumbnailAdapter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.thumbnailAdapter != null) {
            this.thumbnailAdapter.clear();
        }
    }

    public void setMediaFileInfo(MediaFileInfo mediaFileInfo) {
        // Clearing first means a repeated call replaces the strip rather than adding a second set.
        // Null leaves the strip empty and the old durations in place.
        this.thumbnailAdapter.clear();
        if (mediaFileInfo == null) {
            return;
        }
        this.totalDuration = mediaFileInfo.duration;
        this.segmentEnd = this.totalDuration;
        String videoPath = mediaFileInfo.path;
        // Each Bitmap the task delivers is appended to the adapter in delivery order.
        new ThumbnailTask(videoPath, 10, 120, 120, new ThumbnailCallback() {
            @Override
            public void onThumbnail(Bitmap frame) {
                thumbnailAdapter.add(frame);
            }
        }).execute();
    }

    public void setRangeChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRangeChanged(int thumb, int left, int right) {
        // For totalDuration 60,000, left 1 and right 4 give 600 and 2,400. CutVideo then uses
        // these values as milliseconds for its labels and seeks.
        long start = (totalDuration * left) / 100;
        long end = (totalDuration * right) / 100;
        segmentEnd = end;

        final int startTime = (int) start;
        final int endTime = (int) end;

        if (listener != null) {
            // Only a CutVideo listener passes these casts. For any other type the
            // ClassCastException is caught and none of the updates below happen.
            try {
                ((CutVideo) listener).startTime = startTime;
                ((CutVideo) listener).endTime = endTime;

                Log.e( "==start==",""+ ((CutVideo) listener).startTime);
                Log.e( "==end==",""+ ((CutVideo) listener).endTime);
                // Mirrors the range into AppPaths on every change, not only when CutVideo's back
                // or save handlers run.
                AppPaths.cutStart = startTime;
                AppPaths.cutEnd = endTime;

                ((CutVideo) listener).startTimeText.setText(CutVideo.formatTime(startTime, true));
                ((CutVideo) listener).endTimeText.setText(CutVideo.formatTime(endTime, true));
                String duration = CutVideo.formatTime(endTime - startTime, true);


                ((CutVideo) listener).durationButton.setText("Duration : " + CutVideo.formatTime(endTime - startTime, true));

                ((CutVideo) listener).player.seekTo(startTime);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPreviewMove(int left) {
        final int previewTime = (int) (totalDuration * left / 100);
        if (listener != null) {
            Log.e("2", "==2==" + previewTime);
        }
    }

    @Override
    public void onTouchDown(final int thumb) {
        if (listener != null) {
        }
    }

    /**
     * Empty marker type. Callbacks work by casting the listener to CutVideo.
     */
    public interface RangeChangeListener {


    }

    public interface ThumbnailCallback {
        void onThumbnail(Bitmap frame);
    }

}
