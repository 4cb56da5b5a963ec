package com.quavevik.player;

import android.util.Log;

import androidx.lifecycle.e_2;
import androidx.lifecycle.h_2;
import androidx.lifecycle.p_2;

import app.audioplayer.AudioPlaybackHolder;
import app.audioplayer.PlaybackCallbacks;

/**
 * Process-wide singleton lifecycle observer. Its user must set mediaPlayer, and only an
 * AudioPlaybackHolder works because stop casts to that type.
 */
public class AudioListObserver implements h_2 {

    public static AudioListObserver instance;

    public PlaybackCallbacks mediaPlayer;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static AudioListObserver getInstance() {
        if (AudioListObserver.instance == null) {
            AudioListObserver.instance = new AudioListObserver();
        }
        return instance;
    }


    @p_2(e_2.b_2.ON_START)
    public void start() {
        Log.e("TAG", "================================>>>> lifecycle STARTED");
    }

    @p_2(e_2.b_2.ON_STOP)
    public void stop() {
        // On stop, resets playback, releases the player and nulls both the player and the source,
        // so the next playback needs a new player.
        if (this.mediaPlayer != null) {
            ((AudioPlaybackHolder) this.mediaPlayer).reset(false);
            if (((AudioPlaybackHolder) this.mediaPlayer).mediaPlayer != null) {
                ((AudioPlaybackHolder) this.mediaPlayer).log("release() and mMediaPlayer = null");
                ((AudioPlaybackHolder) this.mediaPlayer).mediaPlayer.release();
                ((AudioPlaybackHolder) this.mediaPlayer).mediaPlayer = null;
                ((AudioPlaybackHolder) this.mediaPlayer).source = null;
            }
        }
    }

}
