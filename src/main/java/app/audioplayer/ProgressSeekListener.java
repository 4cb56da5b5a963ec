/*
 * Connects the seek bar to the current-time label and to seeking. Every progress change redraws
 * the label, and a drag by the user records the chosen position. Releasing the thumb seeks the
 * holder's player to that position. The view's userSeeking flag is true only between touch start
 * and touch stop.
 */
package app.audioplayer;

import android.util.Log;
import android.widget.SeekBar;

import com.quavevik.player.AudioPlayerView;

import com.quavevik.mergeaudio.MergeAudio;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener{
    public final AudioPlayerView playerView;
    public int progress;
    public ProgressSeekListener(AudioPlayerView playerView){
        this.playerView=playerView;
        progress=0;
    }

    @Override
    public void onProgressChanged (SeekBar seekBar,int progress,boolean fromUser){
        Log.e("==Out Psaotiion",""+"=="+progress);
        playerView.currentTimeView.setText(MergeAudio.formatDuration(progress, true));
        if(fromUser){
            // The position is kept in a field because onStopTrackingTouch receives no progress
            // value. It is in milliseconds, since the bar's max is the duration.
            this.progress=progress;
            Log.e("==Selected Psaotiion",""+"=="+progress);
            playerView.currentTimeView.setText(MergeAudio.formatDuration(this.progress, true));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.playerView.userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.playerView.userSeeking = false;
        // The controller is not null-checked here and is cast directly to the holder.
        AudioPlaybackHolder holder = (AudioPlaybackHolder) this.playerView.controller;
        if (holder.mediaPlayer != null) {
            holder.log(String.format("seekTo() %d ms", progress));
            holder.mediaPlayer.seekTo(progress);
        }
    }
}
