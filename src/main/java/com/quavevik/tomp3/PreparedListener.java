package com.quavevik.tomp3;

import android.media.MediaPlayer;

import com.quavevik.tomp3.fullvideo.VideoNo;

/**
 * Once AudioGet's video is ready, the range bar spans it, and each slice chosen on it is shown.
 */
public class PreparedListener implements MediaPlayer.OnPreparedListener, VideoNo.SliceListener {
    public final AudioGet audioGet;

    public PreparedListener(AudioGet audioGet) {
        this.audioGet = audioGet;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        audioGet.seekBar.setSliceListener(this);
        audioGet.seekBar.setMax(mediaPlayer.getDuration());
    }

    @Override
    public void onSliceChanged(int leftProgress, int rightProgress) {
        audioGet.startMs = leftProgress;
        audioGet.endMs = rightProgress;
        audioGet.leftPointer.setText(AudioGet.formatTime(leftProgress));
        audioGet.rightPointer.setText(AudioGet.formatTime(rightProgress));
        AudioGet.updateTrimCount(audioGet);
    }
}
