/*
 * Stand-in for DKPlayer's VideoView (the player library can't be had here; see README): a
 * FrameLayout over android.media.MediaPlayer that shows the picture on a SurfaceView and feeds
 * onProgress(duration, position) to its controller while playing. It has only the methods the app's
 * code calls.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import controller.VideoController;

import java.io.IOException;

public class VideoView extends FrameLayout implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, Runnable {
    public static final int PROGRESS_INTERVAL = 200;
    public MediaPlayer mediaPlayer;
    public boolean prepared;
    public VideoController controller;
    public String url;
    public boolean looping;
    public SurfaceHolder surfaceHolder;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoController(VideoController controller) {
        this.controller = controller;
        addView(controller);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Builds a new MediaPlayer on every call and plays the URL from its start, whereas the
     * library's start resumes a video that is already prepared instead of preparing it again.
     */
    public void start() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(this);
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("VideoView", "cannot play " + url, e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        post(this);
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /** Seeks to the position in milliseconds. */
    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public void resume() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        removeCallbacks(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void run() {
        if (isPlaying() && controller != null) {
            controller.onProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
        }
        if (prepared) {
            postDelayed(this, PROGRESS_INTERVAL);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
