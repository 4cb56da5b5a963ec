/*
 * Lets the user merge several audio files into one MP3. onCreate reads the picked files from the
 * intent extra "extra_result_selection", looks up each file's duration and fills selectedFiles.
 * FileAdapter shows that list row by row, and its listeners let a row be removed or played in a
 * bottom dialog. The save button turns the current list into an FFmpeg concat command and runs it
 * asynchronously; ConvertCallback receives the outcome, and the output is written under
 * AppPaths.rootDir with a timestamped name. A banner ad is sized after layout and follows the
 * activity's lifecycle, which the shared AudioListObserver also observes.
 */
package com.quavevik.mergeaudio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavevik.filepicker.model.EssFile;
import com.quavevik.player.AudioListObserver;
import com.quavevik.player.AudioPlayerView;
import com.quavevik.tomp3.R;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import common.AppUtils;
import common.TimeStamp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import audio.AudioItem;
import audio.CommandList;
import audio.ConvertCallback;
import audio.DialogKeyListener;
import audio.DismissClickListener;

import config.AppPaths;
import media.MediaInfoReader;
import ui.DisplayUtils;

public class MergeAudio extends AppCompatActivity implements View.OnClickListener {
    public Button save;

    public RecyclerView fileList;

    public FileAdapter fileAdapter;
    public static final int initialIndex = 0;
    public Intent intent;
    /**
     * Output folder, created in onCreate when it is missing. The trailing slash lets a file name
     * be appended directly.
     */
    public String outputDir = AppPaths.rootDir + "/";
    /**
     * Set on each save to outputDir, then the current time formatted by TimeStamp.format, then
     * "-audio.mp3".
     */
    public String outputPath;
    public ProgressDialog progressDialog;
    /**
     * The list shown by fileAdapter. Both hold this same instance, so removals made through the
     * adapter change what save merges.
     */
    public List<AudioItem> selectedFiles = new ArrayList<>();
    public FrameLayout adPlaceholder;
    public AdView adView;
    /**
     * Player view of the most recent play dialog, replaced each time showPlayDialog runs.
     */
    public AudioPlayerView audioPlayer;
    public Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_save:
                // Taps are dropped while AppUtils.isClickBlocked reports "MergeAudio" as blocked.
                // An empty list only shows a toast.
                if (AppUtils.isClickBlocked("MergeAudio")) {
                } else {
                    if (selectedFiles.size() != 0) {
                        String ms = TimeStamp.format(System.currentTimeMillis());
                        outputPath = outputDir + ms + "-audio.mp3";
                        // Any failure while reading durations or building the command is logged,
                        // and no merge starts. Examples are an unreadable file, or a missing
                        // duration that makes parseLong throw.
                        try {
                            CommandList ffmpegCommand = new CommandList();
                            StringBuilder ffmpegConstruct = new StringBuilder();
                            // -y lets ffmpeg overwrite an existing file at outputPath.
                            ffmpegCommand.add("-y");
                            int totalDuration = 0;
                            for (int i = 0; i < selectedFiles.size(); i++) {
                                MediaMetadataRetriever metadataRetriever =
                                        new MediaMetadataRetriever();
                                metadataRetriever.setDataSource(selectedFiles.get(i).path);
                                long duration = Long.parseLong(
                                        metadataRetriever.extractMetadata(
                                                MediaMetadataRetriever.METADATA_KEY_DURATION));
                                MediaInfoReader.release(metadataRetriever);
                                ffmpegCommand.add("-i");
                                ffmpegCommand.add(selectedFiles.get(i).path);
                                Log.e("==File duration==", "==" + duration);
                                // Durations are summed in milliseconds; the total is only logged.
                                totalDuration += (int) duration;
                                // Every input's audio stream is fed into one concat filter
                                ffmpegConstruct.append("[").append(i).append(":0]");
                                // With two files the filter text becomes
                                // [0:0][1:0]concat=n=2:v=0:a=1[out]. This takes stream 0 of each
                                // input in list order and joins them into no video and one audio
                                // output labelled out.
                                if (i == selectedFiles.size() - 1) {
                                    ffmpegConstruct.append(
                                            "concat=n=" + selectedFiles.size() + ":v=0:a=1[out]");
                                }
                            }
                            Log.e("==duration", "==" + totalDuration);

                            ffmpegCommand.add("-filter_complex");
                            ffmpegCommand.add(ffmpegConstruct.toString());

                            // -map [out] writes only the concat result. For two files the full
                            // command is -y -i A -i B -filter_complex <filter> -map [out]
                            // outputPath.
                            ffmpegCommand.add("-map");
                            ffmpegCommand.add("[out]");
                            ffmpegCommand.add(outputPath);
                            String[] command = (String[]) ffmpegCommand.toArray(
                                    new String[ffmpegCommand.size()]);
                            for (int i = 0; i < command.length; i++) {
                                Log.e("==", "=" + i + "==" + command[i]);
                            }
                            // runAsync returns without waiting for the merge. ConvertCallback,
                            // built with this activity, receives the run's outcome.
                            FFmpegCommand.runAsync(
                                    command, new ConvertCallback(this));
                        } catch (Exception e) {
                            Log.e("==Exception", "=" + e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please select files....",
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_audio);
        // Adds the shared AudioListObserver to this activity's lifecycle so it receives this
        // screen's lifecycle events.
        AudioListObserver audioSessionTracker = AudioListObserver.getInstance();
        Lifecycle registry = getLifecycle();
        registry.addObserver(audioSessionTracker);
        intent = getIntent();
        File file = new File(outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Ad setup errors are ignored so the screen still opens. Later requests are tagged
        // child-directed, with content capped at the G rating.
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            RequestConfiguration requestConfiguration =
                    MobileAds.getRequestConfiguration()
                            .toBuilder()
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                            .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        } catch (Exception e) {
        }
        ImageButton back = (ImageButton) findViewById(R.id.btn_back);
        back.setOnClickListener(this);

        save = (Button) findViewById(R.id.btn_save);
        save.setSelected(true);
        save.setOnClickListener(this);


        fileList = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter wraps selectedFiles itself, so the list cleared and refilled below is
        // exactly what it shows.
        fileAdapter = new FileAdapter(selectedFiles, this);
        if (selectedFiles.size() >= 0) {
            selectedFiles.clear();
        }
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        fileList.setLayoutManager(mLayoutManager);
        fileList.setItemAnimator(new DefaultItemAnimator());
        fileList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        fileList.setAdapter(fileAdapter);
        // If the extra is absent, the loop throws on the null list and the catch leaves the list
        // empty. A file whose duration can't be read likewise stops every file after it from being
        // added.
        try {
            if (intent != null) {
                ArrayList<EssFile> parcelableArrayListExtra =
                        intent.getParcelableArrayListExtra("extra_result_selection");
                for (EssFile essFile : parcelableArrayListExtra) {
                    Log.e("==File name", "==" + essFile.filePath);
                    MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                    metadataRetriever.setDataSource(essFile.filePath);
                    String durationMilli = metadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION);
                    MediaInfoReader.release(metadataRetriever);
                    // The duration in milliseconds becomes hh:mm:ss text through formatDuration,
                    // with hours forced to two digits.
                    String duration = formatDuration((int) Long.parseLong(durationMilli), true);
                    AudioItem audioItem = new AudioItem(essFile.getName(), essFile.filePath, duration);
                    selectedFiles.add(audioItem);
                }
            }
            fileAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        // post runs loadBanner after onCreate returns, so the placeholder may already have a
        // laid-out width for getAdSize.
        adPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    /**
     * Loads a banner ad.
     */
    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        adPlaceholder.removeAllViews();
        adPlaceholder.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad.
        adView.loadAd(adRequest);
    }

    /**
     * Divides the placeholder's pixel width by density to get the dp width the adaptive banner
     * needs; 720 px at density 2.0 gives 360 dp. A placeholder not yet laid out reports 0, and the
     * full screen width is used instead.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = DisplayUtils.getDisplayMetrics(display);

        float widthPixels = adPlaceholder.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MergeAudio.this, adWidth);
    }

    /**
     * Builds a bottom-anchored dialog that plays the file at path and shows name. The remove icon
     * closes it through DismissClickListener, and key events go to DialogKeyListener. Touching
     * outside does not close it. The new player view is stored in mergeAudio.audioPlayer.
     */
    public static void showPlayDialog(final MergeAudio mergeAudio, String path, String name) {
        Dialog mBottomDialog = new Dialog(mergeAudio, R.style.BottomDialog);
        View contentView = LayoutInflater.from(
                mergeAudio).inflate(R.layout.dialog_play_music, null);
        mBottomDialog.setContentView(contentView);
        mergeAudio.audioPlayer = (AudioPlayerView) contentView.findViewById(R.id.audio_player);
        mergeAudio.audioPlayer.setAudioTarget(Uri.parse(path));
        TextView fileNameTextView = (TextView) contentView.findViewById(R.id.file_name);
        fileNameTextView.setText(name);
        ImageView removeImageView = (ImageView) contentView.findViewById(R.id.img_remove);
        removeImageView.setOnClickListener(new DismissClickListener(mergeAudio, mBottomDialog));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        int width = 0;
        width = mergeAudio.getResources().getDisplayMetrics().widthPixels;
        // The width is the screen width minus 16 dp (8 dp per side), with an 8 dp bottom margin.
        // On a 1080 px screen at density 3.0 the dialog is 1080 − 48 = 1032 px wide and sits 24 px
        // above the bottom.
        layoutParams.width = width - (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2 * 8, mergeAudio.getResources().getDisplayMetrics());
        layoutParams.bottomMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, mergeAudio.getResources().getDisplayMetrics());
        contentView.setLayoutParams(layoutParams);
        mBottomDialog.setCanceledOnTouchOutside(false);
        mBottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        mBottomDialog.show();
        mBottomDialog.setOnKeyListener(new DialogKeyListener(mergeAudio, mBottomDialog));


    }

    /**
     * Splits milliseconds into hours, minutes and seconds by integer division and drops the
     * leftover milliseconds. 3,725,000 ms gives 1 h, 2 min, 5 s: "01:02:05" with forceHours,
     * "1:2:05" without. Seconds are always two digits. Hours are not capped, so 100 hours print as
     * "100".
     */
    public static String formatDuration(int duration, boolean forceHours) {
        int seconds = duration / 1000;
        int hours = seconds / 3600;
        seconds -= hours * 60 * 60;
        int minutes = seconds / 60;
        seconds -= minutes * 60;
        StringBuilder builder = new StringBuilder();
        builder.append((forceHours && hours < 10) ? "0" : "")
                .append(hours).append(":")
                .append((forceHours && minutes < 10) ? "0" : "")
                .append(minutes % 60).append(":");
        if (seconds < 10) {
            builder.append("0").append(seconds);
        } else {
            builder.append(seconds);
        }
        return builder.toString();
    }

    /**
     * Shows each AudioItem of the given list as one row and wires that row's remove, tap and play
     * controls to the item and its position.
     */
    public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
        public List<AudioItem> items;
        // The activity this adapter belongs to
        public final MergeAudio mergeAudio = MergeAudio.this;

        public FileAdapter(List<AudioItem> moviesList, Context context) {
            this.items = moviesList;
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_file_merge_list, parent, false);
            return new FileViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final FileViewHolder holder, final int position) {
            final AudioItem audioIem = items.get(position);
            holder.nameText.setText(audioIem.name);
            // The text after the last dot is shown as the type; a path without a dot shows whole.
            String ext = audioIem.path.substring(audioIem.path.lastIndexOf(".") + 1);
            ext = ext.replace(".", "");
            Log.e("==", "==" + ext);
            // The second line reads extension | duration | size, e.g. "mp3 | 00:03:25 | " followed
            // by the text from AppUtils.formatFileSize.
            holder.descText.setText(
                    ext + " | " + audioIem.duration + " | " + AppUtils.formatFileSize(
                            new File(audioIem.path)));
            // Listeners are recreated on every bind. The remove listener keeps this bind's
            // position, which stays current because each removal rebinds all rows.
            holder.removeButton.setOnClickListener(new RemoveFileListener(this, position));
            // Tapping the row and pressing its play button both open the same play dialog.
            holder.rootLayout.setOnClickListener(new ItemPlayListener(this, audioIem));
            holder.playButton.setOnClickListener(new ItemPreviewListener(this, audioIem));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class FileViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView descText;
            public ImageButton removeButton;
            public LinearLayout rootLayout;
            public ImageButton playButton;

            public FileViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_videoName);
                descText = (TextView) itemView.findViewById(R.id.tv_item_file_list_desc);
                ImageView iconImageView =
                        (ImageView) itemView.findViewById(R.id.iv_item_file_select_left);
                removeButton = (ImageButton) itemView.findViewById(R.id.img_remove);
                rootLayout = (LinearLayout) itemView.findViewById(R.id.lnr_main);
                playButton = (ImageButton) itemView.findViewById(R.id.button_play);

            }
        }
    }

    /**
     * The banner, once created, is destroyed, paused and resumed together with the activity.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
