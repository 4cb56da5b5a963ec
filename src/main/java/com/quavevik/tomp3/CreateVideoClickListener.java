/*
 * On AudioGet's Create, the chosen slice is turned into whole seconds and a new .m4a file is named
 * in the output folder. AudioGet.cutAudio then runs through TrimmerCreateClickListener.cut, which
 * shows progress and then previews the result in MyAudioPreview.
 */
package com.quavevik.tomp3;

import android.view.View;

import com.quavevik.tomp3.fullvideo.MyAudioPreview;

/**
 * Create on AudioGet: the slice's audio track is copied out of the video into an .m4a file.
 */
public class CreateVideoClickListener implements View.OnClickListener {
    public final AudioGet audioGet;

    public CreateVideoClickListener(AudioGet audioGet) {
        this.audioGet = audioGet;
    }

    @Override
    public void onClick(View view) {
        // Each time is truncated to whole seconds before the subtraction. For example, startMs
        // 1500 and endMs 4200 give start "1" and length "3".
        final String start = String.valueOf(audioGet.startMs / 1000);
        final String length = String.valueOf(audioGet.endMs / 1000 - audioGet.startMs / 1000);
        // outputPath takes the extension from its argument, so ".m4a" yields a timestamped .m4a
        // file.
        final String output = TrimmerCreateClickListener.outputPath(".m4a");
        audioGet.progressDialog = TrimmerCreateClickListener.cut(audioGet, new Runnable() {
            @Override
            public void run() {
                AudioGet.cutAudio(start, length, audioGet.videoPath, output);
            }
        }, output, MyAudioPreview.class);
    }
}
