/*
 * Routes the list screen's back button to MyAudioList.onBackPressed, the same method the device's
 * Back key triggers.
 */
package com.quavevik.tomp3;

import android.view.View;

public class ListBackClickListener implements View.OnClickListener {
    public final MyAudioList list;

    public ListBackClickListener(MyAudioList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        list.onBackPressed();
    }
}
