/*
 * Sends the player's current position in milliseconds to the holder's listener. It does so only
 * when a player exists and is playing, so a paused or stopped player sends nothing.
 */
package app.audioplayer;

public class ProgressUpdater implements Runnable {

    public final AudioPlaybackHolder playbackHolder;
    public ProgressUpdater(AudioPlaybackHolder playbackHolder){
        this.playbackHolder=playbackHolder;
    }
    @Override
    public void run(){
        if ((this.playbackHolder.mediaPlayer != null) && (this.playbackHolder.mediaPlayer.isPlaying())) {
            int position = this.playbackHolder.mediaPlayer.getCurrentPosition();
            PlaybackListener listener = this.playbackHolder.listener;
            if (listener != null) {
                listener.onPosition(position);
            }
        }
    }
}
