/*
 * Removes the row at the position captured when it was bound from the adapter's list, which is the
 * activity's selectedFiles. It then rebinds every row so each one gets a listener with its new
 * position.
 */
package com.quavevik.mergeaudio;

import android.view.View;

import common.AppUtils;

public class RemoveFileListener implements View.OnClickListener {

    public final MergeAudio.FileAdapter adapter;
    public final int position;

    public RemoveFileListener(MergeAudio.FileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isClickBlocked("MergeAudio")) {
        } else {
            adapter.items.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
