/*
 * Handles the end of playback: it stops the holder's progress scheduler and resets the position to
 * 0, logs the completion, and reports state 3 to the holder's listener when one is set.
 */
package app.audioplayer;

import android.media.MediaPlayer;

public class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlaybackHolder playbackHolder;
    public CompletionListener(AudioPlaybackHolder playbackHolder){
        this.playbackHolder=playbackHolder;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.playbackHolder.stopProgressCallback(true);
        this.playbackHolder.log("MediaPlayer playback completed");
        PlaybackListener listener = this.playbackHolder.listener;
        if (listener != null) {
            listener.onStateChanged(3);
        }
    }
}
