/*
 * When AudioGet's play button is tapped, its playback is toggled through AudioGet.togglePlayback.
 */
package com.quavevik.tomp3;

import android.view.View;

public class PlayClickListener implements View.OnClickListener {
    public final AudioGet audioGet;

    public PlayClickListener(AudioGet audioGet) {
        this.audioGet = audioGet;
    }

    @Override
    public void onClick(View view) {
        AudioGet.togglePlayback(audioGet);
    }
}
