/*
 * Serves both trimmer screens. When the player is prepared, it registers itself as the range bar's
 * slice listener and sizes the bar to the file's duration. From then on, each slice report writes
 * both bounds into the screen's fields, labels both ends and refreshes the trim count. The
 * activity must be an AudioTrimmer or a TrimmerCutter, because any other type fails the casts.
 */
package com.quavevik.tomp3;

import android.app.Activity;
import android.media.MediaPlayer;

import com.quavevik.tomp3.fullvideo.VideoNo;

/**
 * Once the file of AudioTrimmer or TrimmerCutter is ready, the range bar spans it, and each slice
 * chosen on it is shown.
 */
public class TrimmerPreparedListener implements MediaPlayer.OnPreparedListener, VideoNo.SliceListener {
    public final Activity activity;

    public TrimmerPreparedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        VideoNo seekBar = activity instanceof AudioTrimmer ? ((AudioTrimmer) activity).seekBar : ((TrimmerCutter) activity).seekBar;
        seekBar.setSliceListener(this);
        // The listener is set before setMax because setMax resets the slice to the whole file and
        // reports it, which starts the screen's bounds and labels as 0 to the duration. For
        // example, a 90000 ms file gives a slice of 0 to 90000.
        seekBar.setMax(mediaPlayer.getDuration());
    }

    @Override
    public void onSliceChanged(int leftProgress, int rightProgress) {
        if (activity instanceof AudioTrimmer) {
            AudioTrimmer trimmer = (AudioTrimmer) activity;
            // The bounds are in milliseconds, because the bar's max is the player's duration.
            trimmer.startMs = leftProgress;
            trimmer.endMs = rightProgress;
            trimmer.leftPointer.setText(AudioTrimmer.formatTime(leftProgress));
            trimmer.rightPointer.setText(AudioTrimmer.formatTime(rightProgress));
            AudioTrimmer.updateTrimCount(trimmer);
        } else {
            TrimmerCutter cutter = (TrimmerCutter) activity;
            cutter.startTime = leftProgress;
            cutter.endTime = rightProgress;
            cutter.leftPointer.setText(TrimmerCutter.formatTime(leftProgress));
            cutter.rightPointer.setText(TrimmerCutter.formatTime(rightProgress));
            TrimmerCutter.updateTrimCount(cutter);
        }
    }
}
