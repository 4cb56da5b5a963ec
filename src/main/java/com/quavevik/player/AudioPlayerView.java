/*
 * A compound view for one audio file: a seek bar, current-time and duration texts, and play and
 * pause buttons, only one of which shows at a time. setAudioTarget creates an AudioPlaybackHolder,
 * wires a PlaybackListenerImpl into it, registers it with AudioListObserver and loads the uri.
 * play then starts the holder's media player and a single scheduled thread that runs a
 * ProgressUpdater every PROGRESS_INTERVAL milliseconds. Reports come back through
 * PlaybackListenerImpl, which posts them to the UI thread to move the seek bar and swap the
 * buttons. setAudioTarget must run before play, which otherwise returns without doing anything.
 */
package com.quavevik.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavevik.tomp3.R;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.audioplayer.AudioPlaybackHolder;
import app.audioplayer.PlayPauseClickListener;
import app.audioplayer.PlaybackController;
import app.audioplayer.PlaybackListener;
import app.audioplayer.ProgressSeekListener;
import app.audioplayer.ProgressUpdater;

/**
 * Plays one audio file: play and pause buttons, a seek bar, the current time and the duration.
 */
public class AudioPlayerView extends LinearLayout {
    /**
     * How often, in milliseconds, the playing position is reported.
     */
    public static final int PROGRESS_INTERVAL = 500;
    public SeekBar seekBar;
    public TextView durationView;
    public TextView currentTimeView;
    public ImageButton playButton;
    public ImageButton pauseButton;
    public PlaybackController controller;
    /**
     * While true, position reports leave the seek bar alone, so they do not move the thumb under
     * the user's finger.
     */
    public boolean userSeeking;

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centers the inflated children vertically in this horizontal layout.
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.audio_player_view, this, true);
        seekBar = (SeekBar) findViewById(R.id.seekbar_audio);
        durationView = (TextView) findViewById(R.id.txt_duration);
        currentTimeView = (TextView) findViewById(R.id.txt_current_time);
        playButton = (ImageButton) findViewById(R.id.btn_audio_play);
        pauseButton = (ImageButton) findViewById(R.id.btn_audio_pause);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        // The pause button goes through PlayPauseClickListener, while the play button calls play
        // directly.
        pauseButton.setOnClickListener(new PlayPauseClickListener(this));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
    }

    /**
     * Loads the file into a new player, which AudioListObserver stops when the screen stops.
     */
    public void setAudioTarget(Uri uri) {
        AudioPlaybackHolder holder = new AudioPlaybackHolder(getContext());
        holder.listener = new PlaybackListenerImpl(this);
        controller = holder;
        // The observer holds only the latest holder, so this is the player it stops with the
        // screen.
        AudioListObserver.getInstance().mediaPlayer = holder;
        PlayerConfig.PlayerConfigParams params = new PlayerConfig.PlayerConfigParams();
        params.uri = uri;
        params.path = uri.toString();
        params.mode = 2;
        holder.load(new PlayerConfig(params));
    }

    /**
     * Starts the player, and the ProgressUpdater that reports its position.
     */
    public void play() {
        AudioPlaybackHolder holder = (AudioPlaybackHolder) controller;
        // Returns without effect if no target was set or the holder has no media player yet.
        if (holder == null || holder.mediaPlayer == null) {
            return;
        }
        holder.mediaPlayer.start();
        holder.log("playbackStart()");
        // The scheduler is created once per holder, so a second play reuses the running task and
        // progress reports are not doubled.
        if (holder.progressScheduler == null) {
            holder.progressTask = new ProgressUpdater(holder);
            holder.progressScheduler = Executors.newSingleThreadScheduledExecutor();
            // The first report comes at once, then one every 500 ms.
            holder.progressScheduler.scheduleAtFixedRate(holder.progressTask, 0, PROGRESS_INTERVAL, TimeUnit.MILLISECONDS);
        }
        // State 0 means playing, which shows the pause button and hides play.
        holder.listener.onStateChanged(0);
    }

    /**
     * Shows what the player reports; the reports may come from the progress thread.
     */
    public static class PlaybackListenerImpl implements PlaybackListener {
        public final AudioPlayerView owner;

        public PlaybackListenerImpl(AudioPlayerView owner) {
            this.owner = owner;
        }

        @Override
        public void onPosition(final int position) {
            // post moves the update onto the UI thread, since the report may come from the
            // progress thread.
            owner.post(new Runnable() {
                @Override
                public void run() {
                    if (!owner.userSeeking) {
                        owner.seekBar.setProgress(position);
                    }
                }
            });
        }

        @Override
        public void onStateChanged(final int state) {
            owner.post(new Runnable() {
                @Override
                public void run() {
                    // Any state but 0 (paused, reset or completed) shows the play button and hides
                    // pause.
                    boolean playing = state == 0;
                    owner.playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
                    owner.pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
                }
            });
        }
    }
}
