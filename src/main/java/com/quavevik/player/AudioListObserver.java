/*
 * Keeps one shared observer that, once registered on a lifecycle, logs when the lifecycle starts
 * and tears down the held player when it stops. Callers fetch it through getInstance and set
 * mediaPlayer. On stop, the handler resets that holder and releases its underlying media player.
 */
package com.quavevik.player;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.audioplayer.AudioPlaybackHolder;
import app.audioplayer.PlaybackCallbacks;

public class AudioListObserver implements LifecycleObserver {

    public static AudioListObserver instance;

    public PlaybackCallbacks mediaPlayer;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static AudioListObserver getInstance() {
        if (AudioListObserver.instance == null) {
            AudioListObserver.instance = new AudioListObserver();
        }
        return instance;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
        Log.e("TAG", "================================>>>> lifecycle STARTED");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
        // Only an AudioPlaybackHolder can be held here, because every use casts mediaPlayer to
        // that type.
        if (this.mediaPlayer != null) {
            ((AudioPlaybackHolder) this.mediaPlayer).reset(false);
            // After release, the holder's player and source are set to null, so a later stop skips
            // this block instead of releasing twice.
            if (((AudioPlaybackHolder) this.mediaPlayer).mediaPlayer != null) {
                ((AudioPlaybackHolder) this.mediaPlayer).log("release() and mMediaPlayer = null");
                ((AudioPlaybackHolder) this.mediaPlayer).mediaPlayer.release();
                ((AudioPlaybackHolder) this.mediaPlayer).mediaPlayer = null;
                ((AudioPlaybackHolder) this.mediaPlayer).source = null;
            }
        }
    }

}
