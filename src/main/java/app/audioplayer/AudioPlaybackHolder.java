/*
 * Wraps a single MediaPlayer for an audio player view. load picks a data source from the config's
 * mode and prepares it on the calling thread. If a listener is set, it then sends the duration and
 * a zero position to the view. reset clears the player, can reload the same config, reports state
 * 2 and stops the progress scheduler. CompletionListener, ProgressUpdater and the click and seek
 * listeners all read the public mediaPlayer and listener fields directly.
 */
package app.audioplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.quavevik.player.AudioPlayerView;
import com.quavevik.player.PlayerConfig;

import com.quavevik.mergeaudio.MergeAudio;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AudioPlaybackHolder implements PlaybackController, PlaybackCallbacks {
    public static AudioPlaybackHolder instance;
    public final Context context;
    public MediaPlayer mediaPlayer;
    public PlayerConfig source;
    public PlaybackListener listener;
    public Runnable progressTask;
    public ScheduledExecutorService progressScheduler;
    public AudioPlaybackHolder(Context applicationContext){
        // The application context is stored rather than the one passed in, so this holder keeps no
        // reference to a shorter-lived context.
        this.context=applicationContext.getApplicationContext();
    }

    public void load(PlayerConfig config){
        this.source=config;
        // The player and its completion listener are created only once and reused by later loads,
        // which is why reset calls MediaPlayer.reset before reloading.
        if(mediaPlayer==null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            log("mMediaPlayer = new MediaPlayer()");
        }
        try {
            log("load() {1. setDataSource}");
            int dataType = source.mode;
            // 1: raw resource, 2: local file, 3: remote URL
            switch (dataType) {
                case 1:
                    Log.e("MEDIAPLAY_HOLDER_TAG", "Type is RESOURCE");
                    // In resource mode, config.position is used as the raw resource id.
                    AssetFileDescriptor afd = context.getResources().openRawResourceFd(config.position);
                    mediaPlayer.setDataSource(afd);
                    afd.close();
                    break;
                case 2:
                    Log.e("MEDIAPLAY_HOLDER_TAG", "Type is LOCAL_FILE_URI");
                    // A missing local file sets no data source, so prepare below fails and that
                    // failure is only logged.
                    if (new File(config.uri.toString()).exists()) {
                        mediaPlayer.setDataSource(config.uri.toString());
                    }
                    break;
                case 3:
                    Log.e("MEDIAPLAY_HOLDER_TAG", "Type is REMOTE_FILE_URL");
                    mediaPlayer.setDataSource(config.path);
                    break;
            }
        } catch (Exception ex){
            log(ex.toString());
            ex.printStackTrace();
        }

        try {
            log("load() {2. prepare}");
            // prepare is synchronous and blocks the caller until the source is ready, remote URLs
            // in mode 3 included.
            mediaPlayer.prepare();
        } catch (Exception ex){
            log(ex.toString());
            ex.printStackTrace();
        }
        int duration = mediaPlayer.getDuration();
        if(listener!=null) {
            // The listener is assumed to be the view's PlaybackListenerImpl; any other
            // PlaybackListener makes this cast throw ClassCastException.
            AudioPlayerView.PlaybackListenerImpl playbackListener=(AudioPlayerView.PlaybackListenerImpl)this.listener;
            // The seek bar's range is the duration in milliseconds, so its progress values can be
            // passed straight to seekTo.
            playbackListener.owner.seekBar.setMax(duration);
            Log.d("AudioPlayerView", String.format("setPlaybackDuration: setMax(%d)", duration));
            if (playbackListener.owner.durationView != null) playbackListener.owner.durationView.setText(MergeAudio.formatDuration(duration, true));
            listener.onPosition(0);
            // For example, a duration of 95000 ms is logged as 95 sec.
            log(String.format(
                    "firing setPlaybackDuration(%d sec)",
                    TimeUnit.MILLISECONDS.toSeconds(duration)
            ));
            log("firing setPlaybackPosition(0)");
        }
        log("initializeProgressCallback()");
    }


    public final void log(String message){
        Log.i("MEDIAPLAY_HOLDER_TAG", message);
        if(this.listener!=null){
            Log.i("AudioPlayerView",message);
        }
    }

    public void reset(boolean resetMedia){
        if(this.mediaPlayer!=null){
            log("playbackReset()");
            this.mediaPlayer.reset();
            // The reload uses the same config that the previous load stored.
            if(resetMedia)load(this.source);

            if(this.listener!=null){
                this.listener.onStateChanged(2);
            }

            // The scheduler is stopped after the state change, and passing true also resets the
            // shown position to 0.
            stopProgressCallback(true);
        }
    }

    public final void  stopProgressCallback(boolean reset){
        if(this.progressScheduler!=null){
            // shutdownNow cancels pending progress runs, and nulling the fields makes a second
            // call a no-op. Position 0 is reported only when a scheduler existed and reset is
            // true.
            this.progressScheduler.shutdownNow();
            this.progressScheduler=null;
            this.progressTask=null;

            if(reset&&this.listener!=null)this.listener.onPosition(0);
        }
    }
}
