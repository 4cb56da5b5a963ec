/*
 * When a row's play button is pressed, opens the merge screen's playback dialog for that row's
 * file. The press is ignored while AppUtils.isClickBlocked reports "MergeAudio" as blocked.
 */
package com.quavevik.mergeaudio;

import android.view.View;

import common.AppUtils;

import audio.AudioItem;

public class ItemPreviewListener implements View.OnClickListener {

    public final MergeAudio.FileAdapter adapter;
    public final AudioItem item;

    public ItemPreviewListener(MergeAudio.FileAdapter adapter, AudioItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isClickBlocked("MergeAudio")) {
        } else {
            MergeAudio.showPlayDialog(adapter.mergeAudio, item.path, item.name);
        }
    }
}
