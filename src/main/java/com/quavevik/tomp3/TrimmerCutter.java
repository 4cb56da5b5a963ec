/*
 * Builds the trim screen for one video whose path arrives in the "videofilename" intent extra.
 * onCreate sizes a square preview area to the screen width, fits a cropper image and a MediaStore
 * thumbnail into it by the video's aspect after rotation, and wires the play, back and create
 * buttons to helper listeners. Those helpers use the static togglePlayback and updateTrimCount to
 * drive playback and the length label, and trimVideo hands an ffmpeg-style argument list to the
 * native konvertovat method. A PlaybackState keeps the play position: onPause stores it, onResume
 * seeks back to it, and onRetainNonConfigurationInstance carries it across a configuration change.
 */
package com.quavevik.tomp3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavevik.tomp3.fullvideo.VideoNo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import media.MediaInfoReader;

public class TrimmerCutter extends Activity implements AdVisibilityListener {
    /**
     * Passed after -acodec, as videoCodec is after -vcodec; "copy" keeps each stream as it is
     * instead of re-encoding it.
     */
    String audioCodec = "copy";
    View.OnClickListener createClickListener = new TrimmerCreateClickListener(this);
    int elapsedTime;
    /**
     * The selection bounds in milliseconds; updateTrimCount truncates both to whole seconds.
     */
    int endTime = 0;
    ProgressDialog progressDialog;
    String duration;
    ImageView cropperView;
    AdView adView;
    TextView trimCountView;
    VideoNo seekBar;
    int rotation;
    int videoHeight;
    int videoWidth;
    String outputPath;
    View playButton;
    TrimmerPlayPauseHelper playPauseHelper = new TrimmerPlayPauseHelper(this);

    /**
     * Replaced in onCreate by the retained instance when there is one, so the position survives a
     * rotation.
     */
    PlaybackState state = new PlaybackState();
    TextView leftPointer;
    TextView rightPointer;
    /**
     * Screen width in pixels, used for both sides of the square preview and as the bound in the
     * fit calculation.
     */
    int screenSize;
    int startTime = 0;

    ImageView thumbnailView;

    int totalTime;
    String videoCodec = "copy";

    VideoView videoView;
    String videoPath;
    String zeroTime = "00";

    static {
        // Runs once when the class is initialized, so the library is loaded before konvertovat can
        // run, including when VideoTrimmer calls TrimmerCutter.konvertovat.
        System.loadLibrary("konvertovat");
    }

    /**
     * Formats milliseconds as MM:SS, padding both parts with a zero and dropping leftover
     * milliseconds. For 125000, minutes = 2 and seconds = (125000 - 120000) / 1000 = 5, giving
     * "02:05"; minutes are not capped, so 6000000 gives "100:00".
     */
    public static String formatTime(int millis) {
        int millisPerMinute = 60000;
        int minutes = millis / millisPerMinute;
        int seconds = (millis - 60 * minutes * 1000) / 1000;
        String padding;
        if (minutes < 10) {
            padding = "0";
        } else {
            padding = "";
        }
        String result = padding + minutes + ":";

        if (seconds < 10) {
            result += "0" + seconds;
        } else {
            result += seconds;
        }
        Log.e("", "Display Result" + result);
        return result;
    }

    // Pauses playback, or plays from the left slider position
    static void togglePlayback(TrimmerCutter cutter) {
        // Starting always seeks to the left slider first, so playback resumes at the start of the
        // selection rather than where it was paused.
        if (cutter.videoView.isPlaying()) {
            cutter.videoView.pause();
            cutter.seekBar.setSliceBlocked(false);
            cutter.seekBar.stopPlayProgress();
        } else {
            cutter.videoView.seekTo(cutter.seekBar.getLeftProgress());
            cutter.videoView.start();
            cutter.seekBar.startPlayProgress(cutter.seekBar.getLeftProgress());
            TrimmerPlayPauseHelper.startProgressUpdates(cutter.playPauseHelper);
        }
    }

    // Shows the length of the selected range
    static void updateTrimCount(TrimmerCutter cutter) {
        String startSeconds = "" + cutter.startTime / 1000;
        // Each bound is truncated to whole seconds before subtracting, so start 1500 and end 4900
        // give 4 - 1 = 3 seconds, i.e. 3000 ms, shown as "00:03".
        int trimLength = Integer.parseInt("" + (cutter.endTime / 1000 - cutter.startTime / 1000)) * 1000;
        cutter.trimCountView.setText("" + formatTime(trimLength));
    }

    /**
     * Implemented in the library loaded by the static block; it takes the whole argument list with
     * the program name first.
     */
    public static native int konvertovat(String... strings);

    final void trimVideo(String startTime, String endTime, String videoPath, String outputPath) {
        // -y lets the output overwrite an existing file, -ss takes the start string, and the
        // second argument follows -t.
        String[] command = new String[]{
                "ffmpeg",
                "-y",
                "-ss",
                startTime,
                "-t",
                endTime,
                "-i",
                videoPath,
                "-vcodec",
                this.videoCodec,
                "-acodec",
                this.audioCodec,
                "-preset",
                "ultrafast",
                outputPath};
        konvertovat(command);
    }

    @Override
    public final void setAdVisible(boolean visible) {
        if (visible) {
            // GONE rather than INVISIBLE, so a hidden banner also gives up its layout space.
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videofilename");
        setContentView(R.layout.media_test_video);
        final RelativeLayout relativelayout = (RelativeLayout) findViewById(R.id.rl_container);
        // The container sits in a LinearLayout, so its params are cast to that type; giving both
        // sides the screen width makes the preview square.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) relativelayout.getLayoutParams();
        this.screenSize = AppState.getScreenWidth();
        param.width = this.screenSize;
        param.height = this.screenSize;
        relativelayout.setLayoutParams(param);
        this.cropperView = (ImageView) findViewById(R.id.cropperView);

        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);

        btn_back.setOnClickListener(new TrimmerBackClickListener(this));
        this.leftPointer = (TextView) findViewById(R.id.left_pointer);
        this.rightPointer = (TextView) findViewById(R.id.right_pointer);
        this.seekBar = (VideoNo) findViewById(R.id.seek_bar);
        this.thumbnailView = (ImageView) findViewById(R.id.ivScreen);

        this.playButton = findViewById(R.id.buttonply);
        this.playButton.setOnClickListener(new TrimmerPlayClickListener(this));
        // Non-null only when the activity is recreated after onRetainNonConfigurationInstance
        // returned the old state; a fresh state instead records the path from the intent.
        Object state = getLastNonConfigurationInstance();
        if (state != null) {
            this.state = ((PlaybackState) state);
        } else {
            this.state.videoPath = this.videoPath;
        }
        ImageButton btn_trimmer = (ImageButton) findViewById(R.id.btn_createvideo);
        btn_trimmer.setOnClickListener(this.createClickListener);
        this.videoView = (VideoView) findViewById(R.id.videoview);
        this.videoView.setVideoPath(this.videoPath);
        this.duration = formatTime(this.videoView.getDuration());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this.videoPath);
        this.videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        this.videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        // The rotation key is read only above API 16; older devices are treated as unrotated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            this.rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } else {
            this.rotation = 0;
        }
        MediaInfoReader.release(retriever);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.cropperView
                .getLayoutParams();

        // At 90 or 270 degrees the frame is shown on its side, so the stored width becomes the
        // displayed height. With screenSize 1080 and a 1920x1080 file, height is 1080 and width is
        // 1080 / (1920 / 1080) = 607.
        if (this.rotation == 90 || this.rotation == 270) {
            if (this.videoWidth >= this.videoHeight) {
                if (this.videoWidth >= this.screenSize) {
                    layoutParams.height = this.screenSize;
                    layoutParams.width = (int) (this.screenSize / ((float) this.videoWidth / this.videoHeight));
                } else {
                    // Shown upright it is portrait, so it is made screenSize tall.
                    layoutParams.height = this.screenSize;
                    layoutParams.width = (int) (((float) this.screenSize / this.videoWidth) * this.videoHeight);
                }
            } else if (this.videoHeight >= this.screenSize) {
                layoutParams.width = this.screenSize;
                layoutParams.height = (int) (this.screenSize / (float) ((float) this.videoHeight / this.videoWidth));
            } else {
                // Shown upright it is landscape, so it is made screenSize wide.
                layoutParams.height = (int) (((float) this.screenSize / this.videoHeight) * this.videoWidth);
                layoutParams.width = this.screenSize;
            }
        } else {
            // Unrotated, the longer side is set to screenSize and the other scales with the aspect
            // ratio. A 640x480 file on a 1080 screen gets width 1080 and height 1080 / 640 * 480 =
            // 810, so small videos are scaled up.
            if (this.videoWidth >= this.videoHeight) {
                if (this.videoWidth >= this.screenSize) {
                    layoutParams.width = this.screenSize;
                    layoutParams.height = (int) (this.screenSize / ((float) this.videoWidth / this.videoHeight));
                } else {
                    layoutParams.width = this.screenSize;
                    layoutParams.height = (int) (((float) this.screenSize / this.videoWidth) * this.videoHeight);
                }
            } else if (this.videoHeight >= this.screenSize) {
                layoutParams.width = (int) (this.screenSize / (float) ((float) this.videoHeight / this.videoWidth));
                layoutParams.height = this.screenSize;
            } else {
                layoutParams.width = (int) (((float) this.screenSize / this.videoHeight) * this.videoWidth);
                layoutParams.height = this.screenSize;
            }
        }
        this.cropperView
                .setLayoutParams(layoutParams);
        // A blank bitmap of the fitted size makes the cropper take up exactly that area.
        Bitmap bitmap = Bitmap.createBitmap(layoutParams.width, layoutParams.height, Bitmap.Config.ARGB_8888);
        this.cropperView.setImageBitmap(bitmap);
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        try {
            getApplicationContext();
            // Finds the file in MediaStore by matching its path as a substring of DATA, newest _id
            // first; the first row's id selects the system thumbnail.
            final Cursor myCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Video.Media.DATA + "  like ?", new String[]{"%"
                    + videoPath + "%"}, " _id DESC");
            int count = myCursor.getCount();
            Log.e("", "count" + count);
            if (count > 0) {
                myCursor.moveToFirst();
                Long id = myCursor.getLong(myCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                Bitmap bitmap1 = MediaStore.Video.Thumbnails.getThumbnail(
                        getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND,
                        null);
                ViewGroup.LayoutParams layoutParams1 = this.thumbnailView.getLayoutParams();
                // The thumbnail view is given the cropper's fitted size, so the two images overlap
                // exactly.
                layoutParams1.width = layoutParams.width;
                layoutParams1.height = layoutParams.height;
                this.thumbnailView.setLayoutParams(layoutParams1);
                this.thumbnailView.setImageBitmap(bitmap1);

                myCursor.moveToNext();
            }
        } catch (Exception e) {

        }

        // The listener gets this activity and is called once the video set above is ready to play.
        this.videoView.setOnPreparedListener(new TrimmerPreparedListener(this));
        this.trimCountView = (TextView) findViewById(R.id.trimcount);
        this.adView = (AdView) findViewById(R.id.adView3);
        AdRequest adRequest =new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved so that onResume, or a recreated instance holding the retained state, can seek
        // back to it.
        this.state.position = videoView.getCurrentPosition();
    }

    @Override
    protected void onResume() {

        super.onResume();
        videoView.seekTo(this.state.position);

        MyApplication.getInstance();
        MyApplication.setConnectivityListener(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Returned to the next instance through getLastNonConfigurationInstance in onCreate.
        return this.state;
    }
}
