/*
 * Plays the video named by the "path" intent extra in a looping player and lets the user pick a
 * cut range on a DurView. onCreate reads the duration, selects the whole clip and registers itself
 * as the DurView's listener. DurView then writes startTime and endTime straight into this
 * activity's public fields and labels. A controller progress listener reads those fields on each
 * tick to keep playback inside the range. The range leaves this screen only through the static
 * AppPaths.cutStart and cutEnd, which are written on back and on save.
 */
package com.quavevik.tomp3;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import component.ControlState;
import component.ControllerListener;

import com.quavevik.tomp3.cutter.DurView;
import com.dueeeke.videoplayer.player.VideoView;

import media.MediaFileInfo;
import media.MediaInfoReader;

import config.AppPaths;

import controller.VideoController;

public class CutVideo extends Activity implements View.OnClickListener, DurView.RangeChangeListener {

    public MediaFileInfo mediaFileInfo;
    public Button durationButton;
    public TextView startTimeText;
    public TextView endTimeText;
    /**
     * Cut bounds in milliseconds. DurView overwrites them on each slider change, and the progress
     * listener, back and save read them.
     */
    public int startTime;
    public int endTime;
    public Button saveButton;
    /**
     * Null if the second setup block in onCreate throws before assigning it, which is why the
     * lifecycle methods check it.
     */
    public VideoView player;
    public DurView durView;

    public String videoPath;

    public CutVideo() {
        new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_cutter);
        videoPath = getIntent().getStringExtra("path");
        MediaMetadataRetriever m = new MediaMetadataRetriever();
        m.setDataSource(videoPath);
        // METADATA_KEY_DURATION is in milliseconds, so the cut range and formatTime all work in
        // milliseconds. A value the file doesn't have, such as the picture size of a file with
        // only audio, reads as 0.
        long duration = MediaInfoReader.number(m, MediaMetadataRetriever.METADATA_KEY_DURATION);
        Integer width = (int) MediaInfoReader.number(m, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        Integer height = (int) MediaInfoReader.number(m, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        MediaInfoReader.release(m);
        int actionBarHeight = 0;
        Log.e( "file==", "==" + videoPath);
        ImageButton backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setSelected(true);
        saveButton.setOnClickListener(this);

        durationButton = (Button) findViewById(R.id.btn_duration);
        durationButton.setSelected(true);
        Log.e( "actionBarHeight==", "==" + actionBarHeight);
        Log.e( "duration==", "==" + duration);
        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);

        try {
            this.startTime = 0;
            // The whole clip starts selected, and AppPaths gets the same bounds, so saving without
            // touching the slider keeps the full length.
            this.endTime = (int) duration;

            AppPaths.cutStart = 0;
            AppPaths.cutEnd = (int) duration;

            this.startTimeText.setText(formatTime(this.startTime, true));
            this.endTimeText.setText(formatTime(this.endTime, true));
            this.durationButton.setText("Duration : " + formatTime(this.endTime, true));

        } catch (Exception e) {

        }
        try {
            player = findViewById(R.id.player);
            mediaFileInfo = MediaInfoReader.readInfo(videoPath);
            durView = (DurView) findViewById(R.id.dv_view);
            // DurView casts this listener to CutVideo to push range changes, so the registered
            // object must be this activity.
            durView.setRangeChangeListener(this);
            VideoController controller = new VideoController(this);
            controller.setTitle(getString(R.string.app_name), false);
            player.setVideoController(controller);
            player.setUrl(videoPath);
            player.setLooping(true);
            player.start();
            // Until this runs, DurView's totalDuration is 0, so any slider change would map both
            // bounds to 0.
            durView.setMediaFileInfo(mediaFileInfo);
            controller.addControlListener(new ControllerListener() {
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
                public void onProgress(int duration, int position) {
                    // With startTime 2000 and endTime 8000, a tick at position 8000 or later seeks
                    // back to 2000. A narrowed range takes effect on the next tick.
                    try {
                        // loop back to the cut start once playback passes the cut end
                        if (position >= endTime) {
                            if (player != null) {
                                player.seekTo(startTime);
                            }
                        }
                    } catch (Exception E) {

                    }
                }

                @Override
                public void onLockStateChanged(boolean isLock) {

                }

                @Override
                public void attach(ControlState state) {

                }

                @Override
                public View getView() {
                    return null;
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Splits milliseconds by integer division and drops leftover milliseconds. Minutes count from
     * zero and are reduced mod 60 only when printed. For 3,725,000: hour 1, minute 62, second
     * (3,725,000 − 3,720,000) / 1000 = 5, giving "01:02:05". With showHour false the padding of
     * hours and minutes is dropped, giving "1:2:05".
     */
    public static String formatTime(int progress, boolean showHour) {
        int hour = progress / (60 * 60 * 1000);
        int minute = progress / (60 * 1000);
        int second = (progress - (minute * 60 * 1000)) / 1000;

        String text = (showHour && hour < 10 ? "0" : "") + hour + ":";
        text += (showHour && minute % 60 < 10 ? "0" : "")
                + (minute % 60) + ":";
        text += second < 10 ? "0" + second : second;

        return text;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Frees the player before the activity is torn down.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Publishes the range to AppPaths and returns RESULT_OK with no data intent, so a caller
        // gets the range only from those statics. super is not called, so finish() is what closes
        // the screen.
        if (player != null) {
            player.pause();
        }
        try {
            AppPaths.cutStart = this.startTime;
            AppPaths.cutEnd = this.endTime;
            formatTime((AppPaths.cutEnd - AppPaths.cutStart), true);
            setResult(Activity.RESULT_OK);
            finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.onBackPressed();
                break;
            // Save publishes the range the same way as back, but it opens ConvertParameter with
            // the same path and leaves this activity on the stack.
            case R.id.btn_save:
                if (this.player != null) {
                    this.player.pause();
                }
                try {
                    AppPaths.cutStart = this.startTime;
                    AppPaths.cutEnd = this.endTime;
                    formatTime((AppPaths.cutEnd - AppPaths.cutStart), true);
                    Intent convertIntent = new Intent(CutVideo.this, ConvertParameter.class);
                    convertIntent.putExtra("path", videoPath);
                    startActivity(convertIntent);
                } catch (Exception e) {

                }
                break;
            case R.id.btn_duration:
                break;
        }
    }

}
