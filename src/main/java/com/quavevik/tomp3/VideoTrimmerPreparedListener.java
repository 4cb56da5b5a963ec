/*
 * Once the player is prepared, registers itself with VideoTrimmer's range bar and sizes the bar to
 * the video. It then copies each reported slice into startTime and endTime, labels both ends and
 * refreshes the trim count.
 */
package com.quavevik.tomp3;

import android.media.MediaPlayer;

import com.quavevik.tomp3.fullvideo.VideoNo;

/**
 * Once VideoTrimmer's video is ready, the range bar spans it, and each slice chosen on it is shown.
 */
public class VideoTrimmerPreparedListener implements MediaPlayer.OnPreparedListener, VideoNo.SliceListener {
    public final VideoTrimmer trimmer;

    public VideoTrimmerPreparedListener(VideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        trimmer.seekBar.setSliceListener(this);
        // The listener is set first, so the whole-file slice that setMax reports already reaches
        // the screen. For example, a 60000 ms video starts at 0 to 60000.
        trimmer.seekBar.setMax(mediaPlayer.getDuration());
    }

    @Override
    public void onSliceChanged(int leftProgress, int rightProgress) {
        trimmer.startTime = leftProgress;
        trimmer.endTime = rightProgress;
        trimmer.leftPointer.setText(VideoTrimmer.formatTime(leftProgress));
        trimmer.rightPointer.setText(VideoTrimmer.formatTime(rightProgress));
        VideoTrimmer.updateTrimCount(trimmer);
    }
}
