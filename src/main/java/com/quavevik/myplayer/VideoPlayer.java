/*
 * Plays the file named by the "video_path" extra in a VideoView and titles the screen with the
 * file's name. A VideoController is attached with this activity as its listener, so onProgress
 * keeps the position text current; the other controller callbacks do nothing. The play button
 * toggles pause and resume and swaps its icon. onPause pauses and resets the icon, and onDestroy
 * releases the player.
 */
package com.quavevik.myplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.quavevik.tomp3.CutVideo;
import com.quavevik.tomp3.R;

import java.io.File;

import component.ControlState;
import component.ControllerListener;
import controller.VideoController;

/**
 * Plays a file the app made, given as "video_path", with play/pause and its position.
 */
public class VideoPlayer extends Activity implements View.OnClickListener, ControllerListener {
    public VideoView player;
    public ImageButton playButton;
    public TextView positionText;
    public String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // The same path serves as the title, of which only the file name is shown, and as the
        // player's URL.
        videoPath = getIntent().getStringExtra("video_path");
        ((TextView) findViewById(R.id.gallery_title)).setText(new File(videoPath).getName());
        findViewById(R.id.btn_back).setOnClickListener(this);
        playButton = (ImageButton) findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        positionText = (TextView) findViewById(R.id.txt_position);
        // The controller reports progress back to this activity through ControllerListener; it is
        // attached before the URL is set and playback starts.
        VideoController controller = new VideoController(this);
        controller.addControlListener(this);
        player = (VideoView) findViewById(R.id.player);
        player.setVideoController(controller);
        player.setUrl(videoPath);
        player.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        } else if (player.isPlaying()) {
            player.pause();
            playButton.setImageResource(R.drawable.btn_play);
        } else {
            player.resume();
            playButton.setImageResource(R.drawable.btn_stop);
        }
    }

    @Override
    public void onProgress(int duration, int position) {
        // Shows "position / duration", both formatted by CutVideo.formatTime with the same flag.
        positionText.setText(CutVideo.formatTime(position, true) + " / " + CutVideo.formatTime(duration, true));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and sets the icon to play, so coming back needs a tap
        // to resume.
        player.pause();
        playButton.setImageResource(R.drawable.btn_play);
    }

    @Override
    public void onDestroy() {
        // Frees the player as the screen is destroyed; it is not used after this.
        player.release();
        super.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean visible, Animation animation) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void onLockStateChanged(boolean isLock) {
    }

    @Override
    public void attach(ControlState state) {
    }

    @Override
    public View getView() {
        // Returns null because this listener adds no view of its own to the controller.
        return null;
    }
}
