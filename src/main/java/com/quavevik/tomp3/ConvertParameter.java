/*
 * Activity that takes a media path from the intent's "path" extra and shows its thumbnail,
 * resolution and the cut range held in AppPaths.cutStart and AppPaths.cutEnd. The user picks MP3
 * or AAC and a bitrate. On save, it checks that the cut spans at least 5 whole seconds and builds
 * an FFmpeg argument list that extracts the audio of that span into a timestamped file in
 * outputDir. The conversion runs asynchronously: its callbacks drive a progress dialog, then have
 * the media scanner index the file and open it in VideoPlayer. A native ad is loaded into
 * adContainer alongside, and the ad held is destroyed when replaced or when the activity ends.
 */
package com.quavevik.tomp3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import common.TimeStamp;

import com.quavevik.myplayer.VideoPlayer;
import com.bumptech.glide.Glide;
import com.coder.ffmpeg.call.ICallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;

import util.MessageRunnable;

import media.MediaFileInfo;
import media.MediaInfoReader;

import config.AppPaths;

public class ConvertParameter extends Activity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Created in the FFmpeg onStart callback; onProgress, onComplete and onError all dereference
     * it, so they rely on onStart having run first.
     */
    public ProgressDialog progressDialog;
    /**
     * outputPath is rewritten on every conversion and read later by the completion callbacks;
     * extension keeps its leading dot, so "/x/clip.mp4" gives ".mp4".
     */
    public String videoPath, outputPath, extension = "";
    public ImageView thumbnailView;
    public MediaFileInfo videoInfo;
    public Button resolutionButton;
    public Button saveButton;
    /**
     * Ends with "/" so generated file names can be appended directly; onCreate creates the
     * directory if it is missing.
     */
    public String outputDir = AppPaths.rootDir + "/";
    public LinearLayout bitrateLayout;
    public View bitView;
    /**
     * Either "mp3" or "aac"; selects the command branch in convertAudio.
     */
    public String outputFormat;
    public Button mp3Button, aacButton;
    /**
     * Currently displayed ad; destroyed when a newer one arrives and in onDestroy.
     */
    public NativeAd nativeAd;
    public FrameLayout adContainer;
    public RadioGroup bitrateGroup;
    public RadioButton vbrButton;
    public Spinner bitrateSpinner;
    /**
     * Indexed by the spinner position for CBR MP3 and for AAC, so the spinner must hold at most
     * these ten entries, positions 0 to 9.
     */
    public String[] bitrates = {
            "32k", "48k", "64k", "80k", "96k", "128k", "192k", "224k", "256k", "320k"
    };
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so posts from onProgress update the dialog there.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        // The directory must exist before FFmpeg writes into it; mkdirs also creates missing
        // parent directories.
        File outDir = new File(outputDir);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        // onCreate dereferences this below, so the launching intent must supply a non-null "path"
        // extra.
        videoPath = getIntent().getStringExtra("path");
        try {
            // Ad setup sits in its own try block so that a failure there does not stop the rest of
            // the screen from being built.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {

                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Restrict ads to child-directed, G-rated content.
            RequestConfiguration requestConfiguration
                    = MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForChildDirectedTreatment(
                            RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        } catch (Exception e) {
        }
        // Starts as MP3, matching the button highlight applied a few lines below.
        outputFormat = "mp3";
        Log.e("Video Path", "==" + videoPath);
        videoInfo = MediaInfoReader.readInfo(videoPath);
        // The text after the last dot is shown beside the resolution, e.g. "/sdcard/a/clip.mp4"
        // yields ".mp4".
        int lastPos = videoPath.lastIndexOf(".");
        extension = videoPath.substring(lastPos, videoPath.length());
        ImageButton backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setSelected(true);
        saveButton.setOnClickListener(this);
        bitrateLayout = findViewById(R.id.lnr_bitrate_type);
        bitrateLayout.setVisibility(View.VISIBLE);
        bitView = findViewById(R.id.view_bit);
        bitView.setVisibility(View.VISIBLE);
        int width = videoInfo.width;
        thumbnailView = findViewById(R.id.img_thumb);
        resolutionButton = findViewById(R.id.txt_file_res);
        // Glide decodes a bitmap from the file URI of the source media into the thumbnail view.
        Glide.with(this).asBitmap().load(Uri.fromFile(new File(videoPath)))
                .into(thumbnailView);
        Button fileNameButton = findViewById(R.id.file_name);
        fileNameButton.setText(videoPath);
        resolutionButton.setText(
                "Resolution : " + videoInfo.width + "*" + videoInfo.height + " | " + extension);
        Button startTimeButton = findViewById(R.id.start_time);
        // With the delimiter on, hours and minutes are zero-padded, so 65000 ms shows as
        // "00:01:05".
        startTimeButton.setText("Start : " + formatTime(AppPaths.cutStart, true));
        Button endTimeButton = findViewById(R.id.start_end);
        endTimeButton.setText("End : " + formatTime(AppPaths.cutEnd, true));
        int startMillis = AppPaths.cutStart;
        mp3Button = findViewById(R.id.btn_mp3);
        aacButton = findViewById(R.id.btn_aac);
        // Gives MP3 the same selected colours that formatClickListener applies, so the screen
        // opens with MP3 shown as chosen.
        mp3Button.setTextColor(getResources().getColor(R.color.white));
        mp3Button.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        mp3Button.setOnClickListener(formatClickListener);
        aacButton.setOnClickListener(formatClickListener);
        bitrateGroup = findViewById(R.id.rg_bitrate);
        vbrButton = findViewById(R.id.rb_vbr);
        RadioButton cbrButton = findViewById(R.id.rb_cbr);
        bitrateSpinner = findViewById(R.id.spinner_bitrate);
        bitrateSpinner.setOnItemSelectedListener(this);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.bitrate, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        bitrateSpinner.setAdapter(adapter);
        // Position 9 is the last entry: with CBR it maps to "320k", with VBR to -q:a 0.
        bitrateSpinner.setSelection(9);
        adContainer = findViewById(R.id.fl_adplaceholder);
        // Kept hidden until an ad actually loads, so a failed load leaves no empty space.
        adContainer.setVisibility(View.GONE);
        try {
            AdLoader.Builder builder = new AdLoader.Builder(this,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd nativeAds) {
                    // If the activity is gone or being recreated, the new ad is destroyed at once
                    // and nothing is shown.
                    if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                        nativeAds.destroy();
                        return;
                    }
                    // Old ads must be destroyed when replaced, otherwise they leak.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = nativeAds;
                    adContainer.setVisibility(View.VISIBLE);
                    // Inflated without a parent and then swapped in after removeAllViews, so the
                    // container only ever holds one ad view.
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified, null);
                    populateNativeAdView(nativeAds, adView);

                    adContainer.removeAllViews();
                    adContainer.addView(adView);

                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(false)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            // A load failure is only logged; the container stays in whatever state it had.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    Log.e("MPTotalHome", "Failed Ads");
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
    }



    @Override
    public void onDestroy() {
        // Releases the held ad before the activity's own teardown.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Binds each view of the ad_unified layout to its role in the NativeAdView, fills headline and
     * media, then shows or hides each optional asset. Any exception ends the binding at that
     * point, and the view keeps whatever it had been given so far.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            // The media content decides whether the MediaView shows an image or a video.
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

            // Optional assets are hidden when the ad does not provide them.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            // A missing icon uses GONE and frees its space, whereas the other optional assets use
            // INVISIBLE and keep their place in the layout.
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // Registers the populated view with the native ad.
            adView.setNativeAd(nativeAd);

            // The video controller is read after the view is registered; the callbacks are
            // attached only when the media holds video.
            VideoController vc = nativeAd.getMediaContent().getVideoController();

            // Video ads get lifecycle callbacks.
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new ads.NativeVideoCallbacks(this));
            }
        } catch (Exception e) {
        }
    }



    /**
     * Resets both format buttons to the unselected colours first, then highlights the clicked one,
     * so only one ever looks selected. MP3 shows the bitrate-type row and its divider; AAC hides
     * them, since the AAC branch of convertAudio ignores the VBR/CBR choice.
     */
    public final View.OnClickListener formatClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mp3Button.setTextColor(getResources().getColor(R.color.black));
            aacButton.setTextColor(getResources().getColor(R.color.black));
            mp3Button.setBackgroundColor(getResources().getColor(R.color.ad_color));
            aacButton.setBackgroundColor(getResources().getColor(R.color.ad_color));
            // Ids other than the two format buttons leave both unhighlighted and keep the previous
            // outputFormat.
            switch (v.getId()) {
                case R.id.btn_mp3:
                    mp3Button.setTextColor(getResources().getColor(R.color.white));
                    mp3Button.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    int mpStartMillis = AppPaths.cutStart;
                    bitrateLayout.setVisibility(View.VISIBLE);
                    bitView.setVisibility(View.VISIBLE);
                    outputFormat = "mp3";
                    break;
                case R.id.btn_aac:
                    aacButton.setTextColor(getResources().getColor(R.color.white));
                    aacButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    int aacStartMillis = AppPaths.cutStart;
                    bitrateLayout.setVisibility(View.GONE);
                    bitView.setVisibility(View.GONE);
                    outputFormat = "aac";
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_save:
                try {
                    // Both ends are truncated to whole seconds before the 5-second check: cutStart
                    // 12500 and cutEnd 18900 give 12 and 18, a span of 6, so conversion starts.
                    // 12999 and 17000 give 12 and 17 and pass, though the real span is just over 4
                    // s.
                    int startMillis = AppPaths.cutStart;
                    final int firstInt = startMillis / 1000;
                    int endIntMillis = AppPaths.cutEnd;
                    int lastInt = endIntMillis / 1000;
                    int totalInt = lastInt - firstInt;
                    if (totalInt >= 5) {
                        convertAudio();
                    } else {
                        if (!isFinishing()) {
                            // Shown only while the activity is not finishing, so the message needs
                            // a live window.
                            runOnUiThread(new MessageRunnable(this,
                                    "Minimum cutting duration 5 seconds ! "));
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Builds the output path and the FFmpeg arguments for the chosen format, using the same
     * whole-second cut as onClick, then runs FFmpeg asynchronously. The callbacks show progress,
     * index the finished file and open it in the player.
     */
    public final void convertAudio() {
        // Default name; each format branch below overwrites it with its own extension, and the
        // name is built from the current time through TimeStamp.format.
        outputPath = outputDir + TimeStamp.format(System.currentTimeMillis())
                + "-music.mp3";
        Log.e("==videoPath=", "===" + videoPath);
        Log.e("=outputpath==", "===" + outputPath);

        try {
            int startMillis = AppPaths.cutStart;
            final int firstInt = startMillis / 1000;
            int endIntMillis = AppPaths.cutEnd;
            int lastInt = endIntMillis / 1000;
            int totalInt = lastInt - firstInt;
            String[] complexCommand = null;

            // FFmpeg receives the start and the length as whole seconds, e.g. start "12" and
            // length "6" for a cut from 12.5 s to 18.9 s.
            String videoStartTime = String.valueOf(firstInt);
            String videoDuration = String.valueOf(totalInt);
            int intVideoDuration = Integer.parseInt(videoDuration);

            if (outputFormat.equalsIgnoreCase("mp3")) {
                outputPath = outputDir + TimeStamp.format(System.currentTimeMillis())
                        + "-music.mp3";
                // getCheckedRadioButtonId returns -1 when no button is checked, which fails the
                // VBR test and so falls through to CBR.
                int type = bitrateGroup.getCheckedRadioButtonId();
                String qualityType;
                // VBR selects the -q:a option with a quality from 0 (best) to 9, the spinner's
                // last entry giving 0; otherwise -b:a with bitrates at the spinner position.
                if (type == vbrButton.getId()) {
                    qualityType = "-q:a";
                    Log.e("Radio gropup", "==VBR");
                } else {
                    qualityType = "-b:a";
                    Log.e("Radio gropup", "=CBR=");
                }
                Log.e("q type", "==" + qualityType);
                // Spinner position 2 gives "-q:a 7" under VBR and "-b:a 64k" under CBR; position 9
                // gives "-q:a 0" or "-b:a 320k".
                String quality = type == vbrButton.getId()
                        ? String.valueOf(9 - bitrateSpinner.getSelectedItemPosition())
                        : bitrates[bitrateSpinner.getSelectedItemPosition()];
                Log.e("quality", "==" + quality);
                // -y overwrites an existing file, -map 0:a keeps only the input's audio streams,
                // and -map_metadata 0:g copies its global tags. -ss and -t come after the input,
                // so they trim the output to the cut range.
                complexCommand = new String[]{
                        "-y", "-i", videoPath, "-hide_banner", "-map", "0:a", "-map_metadata",
                        "0:g", "-codec:a", "libmp3lame", qualityType, quality, "-ss",
                        videoStartTime, "-t", videoDuration, outputPath
                };

            } else if (outputFormat.equalsIgnoreCase("aac")) {
                // Same timestamp scheme as the MP3 branch, with an .aac extension.
                outputPath = outputDir + TimeStamp.format(System.currentTimeMillis())
                        + "-music.aac";
                String quality = bitrates[bitrateSpinner.getSelectedItemPosition()];
                // This branch encodes AAC into an ADTS stream in the .aac-named file.
                // It drops video, resamples to 44100 Hz and two channels, and uses the spinner
                // bitrate.
                complexCommand = new String[]{
                        "-y", "-i", videoPath, "-hide_banner", "-map", "0:a", "-map_metadata",
                        "0:g", "-codec:a", "aac", "-strict", "experimental", "-ss", videoStartTime,
                        "-t", videoDuration, "-vn", "-ar", "44100", "-ac", "2", "-ab", quality, "-f",
                        "adts", outputPath
                };

            }
            FFmpegCommand.runAsync(complexCommand, new ICallBack() {
                @Override
                public void onStart() {
                    // Not cancelable, so the dialog stays until onComplete's scan callback or
                    // onError dismisses it; the bar runs from 0 to 100.
                    progressDialog = new ProgressDialog(ConvertParameter.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Processing audio file ...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    progressDialog.show();
                }

                @Override
                public void onProgress(final int progress) {
                    try {
                        // The dialog is touched only through the handler, so progress reported on
                        // another thread is applied on the activity's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(progress);
                            }
                        });
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                    // The file is announced both by the scan broadcast and through
                    // MediaScannerConnection; the player opens only in the scan-completed
                    // callback, after indexing.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(outputPath)));
                    sendBroadcast(intent);
                    MediaScannerConnection.scanFile(ConvertParameter.this, new String[]{
                            outputPath
                    }, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Hands the new audio file to VideoPlayer under the "video_path"
                            // extra.
                            Intent cIntent = new Intent(ConvertParameter.this, VideoPlayer.class);
                            cIntent.putExtra("video_path", outputPath);
                            startActivity(cIntent);
                        }
                    });
                }

                @Override
                public void onError(Throwable errorMessage) {
                    // FFmpeg failed, e.g. on an input without audio: the dialog goes and the user
                    // is told.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    runOnUiThread(new MessageRunnable(ConvertParameter.this,
                            "Failed to process audio file ! "));
                }
            });
        } catch (Exception e) {
            Log.e("==Exception", "=" + e.getMessage());

            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {

    }

    /**
     * Turns milliseconds into "h:m:ss", for example 3725000 ms gives hours 1, total minutes 62 and
     * seconds 5. That prints "01:02:05" with the delimiter and "1:2:05" without it.
     */
    public static String formatTime(int timeMs, boolean delimiter) {
        int hours = timeMs / (3600 * 1000);
        // Counts all minutes, not only those within the hour, so seconds is the remainder after
        // whole minutes and minutes % 60 is what gets printed.
        int minutes = timeMs / (60 * 1000);
        int seconds = (timeMs - (minutes * 60 * 1000)) / 1000;
        String res = "";
        // Padding applies only when delimiter is true and the hours are below 10, so 10 or more
        // hours print as they are.
        if (delimiter && hours < 10) {
            res = "0";
        }
        res += hours + ":";
        if (delimiter && minutes % 60 < 10) {
            res += "0";
        }
        res += minutes % 60 + ":";
        // Seconds are always padded to two digits, whatever the delimiter says.
        if (seconds < 10) {
            res += "0" + seconds;
        } else {
            res += seconds;
        }
        return res;
    }

}
