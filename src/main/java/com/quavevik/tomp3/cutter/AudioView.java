/*
 * Pairs a TimeSliderView with a horizontal RecyclerView for an audio-cutting screen. Slider events
 * arrive in onRangeChanged, which turns the two thumb indexes into times from totalDuration. It
 * pushes them into the CutAudio registered as listener: its fields, its time labels and its player
 * position. setMediaFileInfo must run first, because totalDuration stays 0 until then.
 */
package com.quavevik.tomp3.cutter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavevik.audiocutter.CutAudio;
import com.quavevik.tomp3.R;

import media.MediaFileInfo;
import media.ThumbnailAdapter;

public class AudioView extends RelativeLayout implements TimeSliderView.SliderListener {

    public Context context;
    /**
     * End of the latest range, in totalDuration's unit. getSegmentTo returns it as an int, while
     * the start is always reported as 0.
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

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_edit_view_audio, this, true);

        rangeSlider = (TimeSliderView) findViewById(R.id.range_slider);
        rangeSlider.setRangeChangeListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        thumbnailAdapter = new ThumbnailAdapter(this.context);
        recyclerView.setAdapter(this.thumbnailAdapter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Empties the list when the view leaves the window, so it holds no items after removal.
        if (this.thumbnailAdapter != null) {
            this.thumbnailAdapter.clear();
        }
    }

    public void setMediaFileInfo(MediaFileInfo mediaFileInfo) {
        // The list is cleared before the null check, so null empties it but keeps the old
        // durations.
        this.thumbnailAdapter.clear();
        if (mediaFileInfo == null) {
            return;
        }
        this.totalDuration = mediaFileInfo.duration;
        this.segmentEnd = this.totalDuration;
        Log.e("=Video End duration==", "" + this.segmentEnd);
    }

    public void setRangeChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRangeChanged(int thumb, int left, int right) {
        // Indexes are scaled by totalDuration / 100, with the multiply done first in long
        // arithmetic. For totalDuration 200,000, left 10 and right 50 give 20,000 and 100,000.
        long start = (totalDuration * left) / 100;
        long end = (totalDuration * right) / 100;
        segmentEnd = end;

        final int startTime = (int) start;
        final int endTime = (int) end;

        if (listener != null) {
            // Updates go through casts to CutAudio. Any other listener type throws
            // ClassCastException here, the catch absorbs it, and nothing changes.
            try {
                ((CutAudio) listener).startTime = startTime;
                ((CutAudio) listener).endTime = endTime;

                ((CutAudio) listener).startTimeText.setText(CutAudio.formatTime(startTime, true));
                ((CutAudio) listener).endTimeText.setText(CutAudio.formatTime(endTime, true));
                ((CutAudio) listener).durationButton.setText("Duration : " + CutAudio.formatTime(endTime - startTime, true));
                ((CutAudio) listener).player.seekTo(startTime);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPreviewMove(int left) {
        Log.e("==onPreviewLineMove==", "==" + left);
        final int previewTime = (int) (totalDuration * left / 100);
        if (listener != null) {
            Log.e("previewTime", "==2==" + previewTime);
        }
    }

    @Override
    public void onTouchDown(final int thumb) {
        if (listener != null) {
            Log.e("onCutViewDown ", "==");
        }
    }

    /**
     * Empty marker type. All callbacks go through the cast in onRangeChanged.
     */
    public interface RangeChangeListener {


    }

}
