package com.quavevik.tomp3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.view.View;

import common.TimeStamp;

import com.quavevik.tomp3.fullvideo.MyAudioPreview;
import com.quavevik.tomp3.fullvideo.MyVideoView;

import java.io.File;

import config.AppPaths;

/**
 * Create on AudioTrimmer (a slice of an audio file) and TrimmerCutter (a slice of a video): the
 * slice is copied into AppPaths.rootDir, then previewed.
 */
public class TrimmerCreateClickListener implements View.OnClickListener {
    public final Activity activity;

    public TrimmerCreateClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity instanceof AudioTrimmer) {
            final AudioTrimmer trimmer = (AudioTrimmer) activity;
            final String start = String.valueOf(trimmer.startMs / 1000);
            final String length = String.valueOf(trimmer.endMs / 1000 - trimmer.startMs / 1000);
            final String output = outputPath(trimmer.videoPath);
            trimmer.progressDialog = cut(trimmer, new Runnable() {
                @Override
                public void run() {
                    AudioTrimmer.cutAudio(start, length, trimmer.videoPath, output);
                }
            }, output, MyAudioPreview.class);
        } else {
            final TrimmerCutter cutter = (TrimmerCutter) activity;
            final String start = String.valueOf(cutter.startTime / 1000);
            final String length = String.valueOf(cutter.endTime / 1000 - cutter.startTime / 1000);
            cutter.outputPath = outputPath(cutter.videoPath);
            cutter.progressDialog = cut(cutter, new Runnable() {
                @Override
                public void run() {
                    cutter.trimVideo(start, length, cutter.videoPath, cutter.outputPath);
                }
            }, cutter.outputPath, MyVideoView.class);
        }
    }

    /**
     * A new file in AppPaths.rootDir with the extension of the given path, e.g. the input's or ".m4a".
     */
    static String outputPath(String extensionOf) {
        new File(AppPaths.rootDir).mkdirs();
        return AppPaths.rootDir + "/" + TimeStamp.format(System.currentTimeMillis()) + extensionOf.substring(extensionOf.lastIndexOf('.'));
    }

    /**
     * Runs the cut on a worker thread behind a progress dialog, then has the output scanned and
     * opens the preview on it, as coming from a cutting screen ("isfrommain" "0").
     */
    static ProgressDialog cut(final Activity activity, final Runnable command, final String outputPath,
                              final Class<?> preview) {
        final ProgressDialog dialog = ProgressDialog.show(activity, null, "Processing ...", true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                command.run();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        MediaScannerConnection.scanFile(activity, new String[]{outputPath}, null, null);
                        Intent intent = new Intent(activity, preview);
                        intent.putExtra("VideoPath", outputPath);
                        intent.putExtra("position", "0");
                        intent.putExtra("isfrommain", "0");
                        activity.startActivity(intent);
                    }
                });
            }
        }).start();
        return dialog;
    }
}
