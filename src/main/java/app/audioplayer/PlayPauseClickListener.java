/*
 * Handles a tap on the pause control. When the view has a controller whose player is playing, it
 * pauses the player, reports state 1 to the listener and logs. Whether or not anything was
 * playing, it then shows the play button and hides the pause button.
 */
package app.audioplayer;

import android.media.MediaPlayer;
import android.view.View;

import com.quavevik.player.AudioPlayerView;

public class PlayPauseClickListener implements View.OnClickListener{

    public final AudioPlayerView playerView;

    public PlayPauseClickListener(AudioPlayerView playerView){
        this.playerView=playerView;
    }

    @Override
    public void onClick(View view) {
        if (this.playerView.controller != null) {
            // The controller is assumed to be an AudioPlaybackHolder; any other controller type
            // makes this cast throw.
            AudioPlaybackHolder holder = (AudioPlaybackHolder) this.playerView.controller;
            MediaPlayer mediaPlayer = holder.mediaPlayer;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                holder.mediaPlayer.pause();
                PlaybackListener listener = holder.listener;
                if (listener != null) {
                    listener.onStateChanged(1);
                }
                holder.log("playbackPause()");
            }
            playerView.playButton.setVisibility(View.VISIBLE);
            playerView.pauseButton.setVisibility(View.GONE);
        }
    }
}
