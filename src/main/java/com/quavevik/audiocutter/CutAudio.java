/*
 * Lets the user cut the audio of a media file passed in the "path" intent extra and save that
 * range as MP3, AAC, FLAC, Opus or Ogg through FFmpeg. onCreate reads the file's duration, sets
 * the range to the whole file, starts looping playback in the VideoView, and wires up the format
 * tabs, bitrate spinner, VBR/CBR group and compression seek bar. The tabs go through selectFormat,
 * which sets fileFormat and the tab highlight, while onClick switches which option panels are
 * visible. The save button checks a five-second minimum and then calls startCut. startCut builds
 * an FFmpeg argument array from fileFormat, the encoder controls and the shared startTime/endTime
 * fields, and runs it asynchronously. Its callbacks drive a progress dialog, scan the output into
 * the media store and open VideoPlayer on the result.
 */
package com.quavevik.audiocutter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import component.ControlState;
import component.ControllerListener;

import com.quavevik.myplayer.VideoPlayer;
import com.quavevik.tomp3.R;
import com.quavevik.tomp3.cutter.AudioView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.coder.ffmpeg.call.ICallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import ui.DisplayUtils;

import common.AppUtils;
import common.TimeStamp;

import java.io.File;

import media.MediaFileInfo;
import media.MediaInfoReader;
import util.MessageRunnable;

import config.AppPaths;

import controller.VideoController;

public class CutAudio extends Activity implements OnClickListener,
        AudioView.RangeChangeListener,
        OnItemSelectedListener {
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * runnables posted here run on the UI thread; onProgress uses it to update the dialog from
     * FFmpeg's callback.
     */
    public Handler handler = new Handler();
    public VideoView player;
    public AudioView audioView;
    /**
     * Read from videoPath in onCreate and handed to audioView.
     */
    public MediaFileInfo mediaFileInfo;
    public ProgressDialog progressDialog;
    /**
     * Rebuilt on every startCut call. The completion callbacks read this field later, so they
     * always see the path built by the most recent cut.
     */
    public String outputPath;
    /**
     * Root output directory with a trailing slash, so file names can be appended directly.
     * onCreate creates it with mkdirs when it is absent.
     */
    public String outputDir = AppPaths.rootDir + "/";
    public TextView startTimeText, endTimeText;
    /**
     * Selected range in milliseconds, shared by the playback loop in onCreate, the save check in
     * onClick and startCut. onCreate sets them to 0 and the full duration.
     */
    public int startTime, endTime;
    public String videoPath;
    public Button buttonSave;
    public Button durationButton;

    public TextView infoText, compressionLevelText, audioTypeText;
    public SeekBar compressionSeekBar;
    public RadioGroup bitrateGroup;
    public RadioButton vbrButton;
    public LinearLayout mp3TypeLayout, bitrateLayout, flacLayout;
    public Spinner bitrateSpinner;

    public TextView mp3Tab, aacTab, flacTab, opusTab, oggTab;
    /**
     * Always one of "mp3", "aac", "flac", "opus" or "ogg" when set through selectFormat. startCut
     * compares it ignoring case.
     */
    public String fileFormat;

    /**
     * Mirrors the seek bar's value through its change listener. The initial 10 matches the label
     * text set in onCreate. Only the FLAC, Opus and Ogg commands read it.
     */
    public int compressionLevel = 10;

    /**
     * Indexed directly by the bitrate spinner's position, so the spinner's resource array must
     * list the same values in the same order and have no more than ten entries. For example,
     * position 5 gives "128k" and position 9 gives "320k".
     */
    public String[] bitrates = {
            "32k",
            "48k",
            "64k",
            "80k",
            "96k",
            "128k",
            "192k",
            "224k",
            "256k",
            "320k"
    };

    /**
     * Converts milliseconds to h:mm:ss, dropping leftover milliseconds by integer division. For
     * example, 3725000 ms is 3725 s, which gives hours 1, minutes (3725-3600)/60 = 2 and seconds
     * 5. That prints as "01:02:05" when localeSensitive is true and "1:2:05" when it is false.
     * Seconds are zero-padded in both modes, and 59999 ms prints as 59 seconds.
     */
    public static String formatTime(int pTime, boolean localeSensitive) {
        String mHours, mMinutes, mSeconds;
        int mElapsedTime = pTime / 1000;
        int hours = mElapsedTime / 3600;
        int minutes = (mElapsedTime - hours * 3600) / 60;
        int seconds = mElapsedTime - hours * 3600 - minutes * 60;

        String format = "";
        if (localeSensitive) {
            mHours = "";
            mMinutes = "";
            mSeconds = "";
            if (hours < 10)
                mHours = "0";
            if (minutes < 10)
                mMinutes = "0";
            if (seconds < 10)
                mSeconds = "0";

            format = format + mHours + hours + ":";
            // minutes is already below 60 here, so the modulo leaves it unchanged. Hours are never
            // wrapped, so 100 hours prints as "100".
            format = format + mMinutes + minutes % 60 + ":";
        } else {
            format = format + hours + ":";
            format = format + minutes % 60 + ":";
        }

        if (seconds < 10) {
            format = format + "0" + seconds;
        } else
            format = format + seconds;

        return format;
    }

    /**
     * Builds one FFmpeg argument list for the chosen format and starts it. Each command places -ss
     * and -t after the input, so they apply to the output: FFmpeg decodes from the beginning and
     * keeps a window of -t seconds starting at -ss. Both values are whole seconds. With startTime
     * 12500 and endTime 47900, -ss is "12" and -t is 47-12 = "35". Each command starts with -y, so
     * FFmpeg overwrites an existing file at the same path.
     */
    public final void startCut() {
        // Gives outputPath an MP3 default with a timestamp-based name; every format branch below
        // replaces it with its own extension.
        outputPath = outputDir + TimeStamp.format(System.currentTimeMillis()) + "-audio.mp3";
        Log.e("==videoPath=", "===" + videoPath);
        Log.e("=outputpath==", "===" + outputPath);
        Log.e("==startCutTime=", "===" + startTime);
        Log.e("==file format=", "===" + fileFormat);
        try {
            String startCutTime = String.valueOf(startTime / 1000);
            // The name is misleading: this value is the length of the cut, not its end time. It is
            // passed to -t, the duration option.
            String endCutTime = String.valueOf((endTime / 1000) - (Integer.parseInt(startCutTime)));
            Integer.parseInt(endCutTime);
            String commandLine[] = null;

            if (fileFormat.equalsIgnoreCase("mp3")) {
                outputPath = outputDir + TimeStamp.format(System.currentTimeMillis()) + "-audio.mp3";
                String vbr;
                String qLevel;
                // Both the VBR and CBR choices take their value from the same bitrate spinner:
                // VBR as a quality from 0 (best, the last entry) to 9, CBR as the bitrate.
                if (bitrateGroup.getCheckedRadioButtonId() == vbrButton.getId()) {
                    vbr = "-q:a";
                    Log.e("Radio gropup","==VBR");
                } else {
                    vbr = "-b:a";
                    Log.e("Radio gropup","=CBR=");
                }
                Log.e("q type","==" + vbr);
                qLevel = vbr.equals("-q:a") ? String.valueOf(9 - bitrateSpinner.getSelectedItemPosition())
                        : bitrates[bitrateSpinner.getSelectedItemPosition()];
                Log.e("quality","==" + qLevel);
                // -map 0:a keeps all audio streams of the input and no video, and -map_metadata
                // 0:g copies the input's global tags. The flag/value pair chosen above then goes
                // to libmp3lame.
                String MCommandLine[] = {"-y", "-i", videoPath, "-hide_banner", "-map", "0:a", "-map_metadata", "0:g", "-codec:a", "libmp3lame", vbr, qLevel, "-ss", startCutTime, "-t", endCutTime, outputPath};
                commandLine = MCommandLine;
            } else if (fileFormat.equalsIgnoreCase("aac")) {
                // The AAC encoder takes its bitrate from the spinner regardless of the VBR/CBR
                // radio group, whose panel onClick hides for this format.
                outputPath = outputDir + TimeStamp.format(System.currentTimeMillis()) + "-audio.aac";

                    String qLevel = bitrates[bitrateSpinner.getSelectedItemPosition()];
                    // Resamples to 44100 Hz stereo and writes a raw ADTS stream, which is why the
                    // file extension is .aac rather than an MP4 container.
                    String ACommandLine[] = {"-y", "-i", videoPath, "-hide_banner",
                            "-map", "0:a",
                            "-map_metadata", "0:g",
                            "-codec:a", "aac",
                            "-strict", "experimental",
                            "-ss",startCutTime, "-t", endCutTime,
                            "-vn",
                            "-ar", "44100",
                            "-ac", "2",
                            "-ab", qLevel,
                            "-f", "adts", outputPath};
                    commandLine = ACommandLine;
            } else if (fileFormat.equalsIgnoreCase("flac")) {
                outputPath = outputDir + TimeStamp.format(System.currentTimeMillis()) + "-audio.flac";
                Log.e("==flac level","==" + compressionLevel);
                // compression_level comes from the seek bar, whose range the FLAC tab sets to
                // 0..12 with a default of 10.
                String FCommandLine[] = {"-y", "-i", videoPath, "-hide_banner", "-map", "0:a", "-map_metadata", "0:g", "-codec:a", "flac", "-compression_level", String.valueOf(compressionLevel), "-ss", startCutTime, "-t", endCutTime, outputPath};
                commandLine = FCommandLine;
            } else if (fileFormat.equalsIgnoreCase("opus")) {
                outputPath = outputDir + TimeStamp.format(System.currentTimeMillis()) + "-audio.opus";
                Log.e("==opus level","==" + compressionLevel);
                // The Opus tab sets the seek bar to 0..10 with a default of 8, and that value is
                // passed as libopus compression_level.
                String OCommandLine[] = {"-y", "-i", videoPath, "-hide_banner", "-map", "0:a", "-map_metadata", "0:g", "-codec:a", "libopus", "-compression_level", String.valueOf(compressionLevel), "-ss", startCutTime, "-t", endCutTime, outputPath};
                commandLine = OCommandLine;
            } else if (fileFormat.equalsIgnoreCase("ogg")) {
                outputPath = outputDir + TimeStamp.format(System.currentTimeMillis()) + "-audio.ogg";
                Log.e("==ogg level","==" + compressionLevel);
                // For Vorbis, the seek bar value (0..10, default 8) becomes -q:a, a quality scale
                // on which higher values sound better.
                String GCommandLine[] = {"-y", "-i", videoPath, "-hide_banner", "-map", "0:a", "-map_metadata", "0:g", "-codec:a", "libvorbis", "-q:a", String.valueOf(compressionLevel), "-ss", startCutTime, "-t", endCutTime, outputPath};
                commandLine = GCommandLine;
            } else {
                outputPath = outputDir + TimeStamp.format(System.currentTimeMillis()) + "-audio.mp3";
                String vbr;
                String qLevel;
                if (bitrateGroup.getCheckedRadioButtonId() == vbrButton.getId()) {
                    vbr = "-q:a";
                    Log.e("Radio gropup","==VBR");
                } else {
                    vbr = "-b:a";
                    Log.e("Radio gropup","=CBR=");
                }
                Log.e("q type","==" + vbr);
                qLevel = bitrates[bitrateSpinner.getSelectedItemPosition()];
                Log.e("quality","==" + qLevel);
                String MCommandLine[] = {"-y", "-i", videoPath, "-hide_banner", "-map", "0:a",
                        "-map_metadata", "0:g",
                        "-codec:a", "libshine",
                        vbr,
                        qLevel ,
                        "-ss", startCutTime,
                        "-t", endCutTime, outputPath};
                commandLine = MCommandLine;
            }

            // Runs the command off the calling thread and reports through the callbacks below. If
            // argument building throws first, nothing runs and no dialog appears.
            FFmpegCommand.runAsync(commandLine, new ICallBack() {
                @Override
                public void onStart() {
                    // The dialog is non-cancelable and scaled 0..100, so the percentages from
                    // onProgress map straight onto it.
                    progressDialog = new ProgressDialog(CutAudio.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Processing audio file ...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    progressDialog.show();
                }

                @Override
                public void onProgress(final int per) {
                    try {
                        // Posts to the main-thread handler because FFmpeg reports progress from
                        // its own thread, and views may only be changed on the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(per);
                            }
                        });
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                    try {
                        // Announces the new file to the media scanner both through the legacy
                        // broadcast and through scanFile. The next screen opens only when the scan
                        // finishes.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(outputPath)));
                        sendBroadcast(intent);
                        MediaScannerConnection.scanFile(CutAudio.this, new String[]{outputPath}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // Dismisses only while the dialog is still showing. The next
                                // screen receives the output path under the "video_path" extra.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                Intent intent = new Intent(CutAudio.this, VideoPlayer.class);
                                intent.putExtra("video_path", outputPath);
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // FFmpeg failed, e.g. on a file without audio: the dialog goes and the user is
                    // told.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // MessageRunnable is posted with runOnUiThread because onError may arrive off
                    // the UI thread.
                    runOnUiThread(new MessageRunnable(CutAudio.this, "Failed to process audio file ! "));
                }
            });
        } catch (Exception e) {
            // Catches failures while building the command, such as a spinner position beyond the
            // bitrates array. These are only logged, and the user sees nothing.
            Log.e("==Exception", "=" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_cutter);

        // The output directory must exist before FFmpeg writes into it, so it is created up front.
        File outputDirFile = new File(outputDir);
        if (!outputDirFile.exists()) {
            outputDirFile.mkdirs();
        }

        // The starting intent must carry a readable media path under "path". setDataSource sits
        // outside any try, so a missing path makes onCreate throw; a missing duration reads as 0.
        videoPath = getIntent().getStringExtra("path");
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(videoPath);
        // Duration in milliseconds. The retriever is released right after, because nothing else
        // reads from it.
        long duration = MediaInfoReader.number(metaRetriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
        MediaInfoReader.release(metaRetriever);
        TextView headerTitleTextView = (TextView) findViewById(R.id.gallery_title);
        headerTitleTextView.setText("MP3 Cutter");

        Log.e("file==", "==" + videoPath);

        // The screen height is only logged and does not affect the layout.
        DisplayMetrics displaymetrics = DisplayUtils.getDisplayMetrics(((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        int height = displaymetrics.heightPixels;
        Log.e("height==", "==" + height);
        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        buttonSave = (Button) findViewById(R.id.btn_save);
        buttonSave.setSelected(true);
        buttonSave.setOnClickListener(this);
        durationButton = (Button) findViewById(R.id.btn_duration);
        durationButton.setSelected(true);

        bitrateGroup = (RadioGroup) findViewById(R.id.rg_bitrate);
        vbrButton = (RadioButton)findViewById(R.id.rb_vbr);

        RadioButton cbrButton = (RadioButton)findViewById(R.id.rb_cbr);

        bitrateSpinner = (Spinner) findViewById(R.id.spinner_bitrate);
        bitrateSpinner.setOnItemSelectedListener(this);
        ArrayAdapter<CharSequence> bitrateAdapter = ArrayAdapter.createFromResource(this, R.array.bitrate, R.layout.spinner_item);
        bitrateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        bitrateSpinner.setAdapter(bitrateAdapter);
        // Index 9 is the last entry: it selects 320k for CBR and quality 0, the best, for VBR.
        bitrateSpinner.setSelection(9);

        mp3Tab = (TextView) findViewById(R.id.tv_mp3);
        mp3Tab.setOnClickListener(this);
        aacTab = (TextView) findViewById(R.id.tv_aac);
        aacTab.setOnClickListener(this);
        flacTab = (TextView) findViewById(R.id.tv_flac);
        flacTab.setOnClickListener(this);
        opusTab = (TextView) findViewById(R.id.tv_opus);
        opusTab.setOnClickListener(this);
        oggTab = (TextView) findViewById(R.id.tv_ogg);
        oggTab.setOnClickListener(this);
        // Highlights the MP3 tab and sets fileFormat, so the UI and the command agree before any
        // tap.
        selectFormat(0);
        fileFormat = "mp3";

        mp3TypeLayout = (LinearLayout) findViewById(R.id.mp3_type);
        bitrateLayout = (LinearLayout) findViewById(R.id.lnr_bitrate);
        flacLayout = (LinearLayout) findViewById(R.id.lnr_flac);
        // Hidden at start because MP3, the default, uses the VBR/CBR and bitrate panels instead.
        flacLayout.setVisibility(View.GONE);
        compressionSeekBar = (SeekBar) findViewById(R.id.seekbar_flac);

        audioTypeText = (TextView) findViewById(R.id.txt_audio_type);
        infoText = (TextView) findViewById(R.id.txt_info);
        compressionLevelText = (TextView) findViewById(R.id.txt_compression_level);
        compressionLevelText.setText("10");

        // The empty completion listener means nothing waits for ad initialization. The request
        // configuration that follows tags ad requests as child-directed and caps content at the G
        // rating.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        RequestConfiguration requestConfiguration =
                MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(
                                RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                        .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        int actionBarHeight = 0;
        Log.e("actionBarHeight==", "==" + actionBarHeight);
        Log.e("duration==", "==" + duration);

        startTimeText = (TextView) findViewById(R.id.start_time);
        endTimeText = (TextView) findViewById(R.id.end_time);
        try {
            // The selection starts as the whole file. Casting the long duration to int wraps
            // values above Integer.MAX_VALUE milliseconds, about 24.8 days.
            startTime = 0;
            endTime = (int) duration;

            startTimeText.setText(formatTime(startTime, true));
            endTimeText.setText(formatTime(endTime, true));

            durationButton.setText("Duration : " + formatTime(endTime, true));

        } catch (Exception e) {
        }

        try {
            // Any failure while setting up the player, controller or album art is swallowed, so
            // the screen still opens with the cutting controls and no preview.
            player = (VideoView) findViewById(R.id.player);
            mediaFileInfo = MediaInfoReader.readInfo(videoPath);
            audioView = (AudioView) findViewById(R.id.dv_view);
            audioView.setRangeChangeListener(this);
            // The controller is attached to the player and later supplies position updates through
            // the listener added below.
            final VideoController controller = new VideoController(this);
            controller.setTitle(getString(R.string.app_name), false);
            player.setVideoController(controller);
            player.setUrl(videoPath);
            player.setLooping(true);
            // Looping together with the onProgress seek keeps the preview cycling inside the
            // selected range.
            player.start();
            audioView.setMediaFileInfo(mediaFileInfo);
            LinearLayout activityMainLayout = (LinearLayout) findViewById(R.id.activity_main_layout);
            // Inflates an album-art view and adds it on top of the player. Glide loads the art
            // embedded in the file through AlbumArtModel and shows the music_wave image while
            // loading and on error.
            View linearLayout1 = getLayoutInflater().inflate(
                    R.layout.audio_player_imageview, activityMainLayout, false);
            ImageView albumArt = (ImageView) linearLayout1.findViewById(R.id.album_art);
            try {
                RequestManager requestManager = Glide.with(this);
                albumart.AlbumArtModel albumArtModel = new albumart.AlbumArtModel(videoPath, 0);
                RequestBuilder requestBuilder = requestManager.asBitmap()
                        .load(albumArtModel)
                        .placeholder(R.mipmap.music_wave)
                        .error(R.mipmap.music_wave);
                requestBuilder.into(albumArt);
            } catch (Exception e) {
            }
            player.addView(linearLayout1);
            controller.addControlListener(new ControllerListener() {
                @Override
                public void onProgress(int duration, int position) {
                    // Loop playback back to the selected start once the end is reached
                    try {
                        // position and endTime are both in milliseconds. Only the upper bound is
                        // checked, so playback is sent back to startTime once it reaches or passes
                        // the end.
                        if (position >= endTime) {
                            if (player != null) {
                                player.seekTo(startTime);
                            }
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void attach(ControlState playerState) {

                }

                @Override
                public void onPlayStateChanged(int state) {

                }

                @Override
                public void onPlayerStateChanged(int state) {

                }

                @Override
                public void onLockStateChanged(boolean isShowing) {

                }

                @Override
                public View getView() {
                    return null;
                }

                @Override
                public void onVisibilityChanged(boolean locked, Animation animation) {

                }
            });
        } catch (Exception e) {
        }

        try {
            // SeekBar also calls onProgressChanged when the tab handlers change the progress in
            // code, so compressionLevel follows both user drags and each tab's default.
            compressionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    compressionLevel = progress;
                    compressionLevelText.setText(compressionLevel + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // Releases the player before the activity is torn down.
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Pauses playback while the activity is not in the foreground; onResume resumes it.
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // Stops playback before the default back handling finishes the activity.
            player.pause();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_save:
                // Returns early when AppUtils reports a click as blocked for the "CutAudio" key,
                // so rapid taps do not start several cuts.
                if (AppUtils.isClickBlocked("CutAudio")) return;
                if (player != null) {
                    player.pause();
                }
                try {
                    // Each bound is truncated to whole seconds before subtracting, so startTime
                    // 1900 and endTime 6100 give 6-1 = 5. That passes the check even though the
                    // real span is 4.2 s.
                    int duration = endTime / 1000 - startTime / 1000;
                    if (duration >= 5) {
                        startCut();
                    } else {
                        // Skips the message when the activity is already finishing, so nothing is
                        // shown on a closing screen.
                        if (!isFinishing()) {
                            runOnUiThread(new MessageRunnable(this, "Minimum cutting duration 5 seconds ! "));
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.tv_mp3:
                selectFormat(0);
                // MP3 is the only format that shows the VBR/CBR choice. Together with the bitrate
                // panel, these are the controls the mp3 branch of startCut reads.
                mp3TypeLayout.setVisibility(View.VISIBLE);
                bitrateLayout.setVisibility(View.VISIBLE);
                flacLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_aac:
                selectFormat(1);
                // AAC uses only the bitrate spinner, which matches the aac branch of startCut.
                mp3TypeLayout.setVisibility(View.GONE);
                flacLayout.setVisibility(View.GONE);
                bitrateLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_flac:
                selectFormat(2);
                mp3TypeLayout.setVisibility(View.GONE);
                bitrateLayout.setVisibility(View.GONE);
                flacLayout.setVisibility(View.VISIBLE);
                // Sets the FLAC compression range to 0..12 and resets the value and label to 10,
                // discarding any value left from another format.
                compressionSeekBar.setMax(12);
                compressionSeekBar.setProgress(10);
                compressionLevelText.setText("10");
                audioTypeText.setText("Compression Level");
                infoText.setText("Lower the compression level results in better quality,but generates a large file size");
                break;
            case R.id.tv_opus:
                selectFormat(3);
                mp3TypeLayout.setVisibility(View.GONE);
                bitrateLayout.setVisibility(View.GONE);
                flacLayout.setVisibility(View.VISIBLE);
                // Opus and Ogg share the seek bar with a 0..10 range and a default of 8. The label
                // is set directly in case the progress was already 8 and no change callback fires.
                compressionSeekBar.setMax(10);
                compressionSeekBar.setProgress(8);
                compressionLevelText.setText("8");
                audioTypeText.setText("Audio Quality");
                infoText.setText("The higher the value , the better the quality");
                break;
            case R.id.tv_ogg:
                selectFormat(4);
                mp3TypeLayout.setVisibility(View.GONE);
                bitrateLayout.setVisibility(View.GONE);
                flacLayout.setVisibility(View.VISIBLE);
                compressionSeekBar.setMax(10);
                compressionSeekBar.setProgress(8);
                compressionLevelText.setText("8");
                audioTypeText.setText("Audio Quality");
                infoText.setText("The higher the value , the better the quality");
                break;
        }
    }

    /**
     * Resets all five tabs to a transparent background and black text, then highlights the chosen
     * one and sets fileFormat to match. An id outside 0..4 leaves every tab unhighlighted and
     * fileFormat unchanged.
     */
    public final void selectFormat(int formatId) {
        mp3Tab.setBackgroundColor(getResources().getColor(R.color.transparent));
        aacTab.setBackgroundColor(getResources().getColor(R.color.transparent));
        flacTab.setBackgroundColor(getResources().getColor(R.color.transparent));
        opusTab.setBackgroundColor(getResources().getColor(R.color.transparent));
        oggTab.setBackgroundColor(getResources().getColor(R.color.transparent));
        mp3Tab.setTextColor(getResources().getColor(R.color.black));
        aacTab.setTextColor(getResources().getColor(R.color.black));
        flacTab.setTextColor(getResources().getColor(R.color.black));
        opusTab.setTextColor(getResources().getColor(R.color.black));
        oggTab.setTextColor(getResources().getColor(R.color.black));
        if (formatId == 0) {
            fileFormat = "mp3";
            mp3Tab.setBackgroundResource(R.drawable.orange_fifteen_corner_bac);
            mp3Tab.setTextColor(getResources().getColor(R.color.white));
        } else if (formatId == 1) {
            fileFormat = "aac";
            aacTab.setBackgroundResource(R.drawable.orange_fifteen_corner_bac);
            aacTab.setTextColor(getResources().getColor(R.color.white));
        } else if (formatId == 2) {
            fileFormat = "flac";
            flacTab.setBackgroundResource(R.drawable.orange_fifteen_corner_bac);
            flacTab.setTextColor(getResources().getColor(R.color.white));
        } else if (formatId == 3) {
            fileFormat = "opus";
            opusTab.setBackgroundResource(R.drawable.orange_fifteen_corner_bac);
            opusTab.setTextColor(getResources().getColor(R.color.white));
        } else if (formatId == 4) {
            fileFormat = "ogg";
            oggTab.setBackgroundResource(R.drawable.orange_fifteen_corner_bac);
            oggTab.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Nothing happens on selection; startCut reads the spinner's current position at the moment of
     * the cut.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
