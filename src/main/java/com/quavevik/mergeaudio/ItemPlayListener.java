/*
 * When one row of the merge list is tapped, opens the playback dialog for that row's audio file.
 * The tap is ignored while AppUtils.isClickBlocked reports the "MergeAudio" key as blocked.
 */
package com.quavevik.mergeaudio;

import android.view.View;

import common.AppUtils;

import audio.AudioItem;

public class ItemPlayListener implements View.OnClickListener {

    public final MergeAudio.FileAdapter adapter;
    public final AudioItem item;

    public ItemPlayListener(MergeAudio.FileAdapter adapter, AudioItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isClickBlocked("MergeAudio")) {
        } else {
            MergeAudio.showPlayDialog(adapter.mergeAudio, item.path, item.name);
        }
    }
}
