/*
 * Turns a tap on the activity's list into a VideoPlayer launch, finding the row in the adapter's
 * current cursor by its list position.
 */
package com.quavevik.myvideo;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.quavevik.myplayer.VideoPlayer;

/**
 * Opens VideoPlayer and passes the tapped row's file path in the "video_path" extra.
 */
public class VideoItemClickListener implements AdapterView.OnItemClickListener {
    public final MyVideo activity;

    public VideoItemClickListener(MyVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        Intent param = new Intent(this.activity, VideoPlayer.class);
        String val;
        Cursor cursor = this.activity.adapter.getCursor();
        // With an empty cursor, the extra is still sent as an empty string and the player is still
        // started.
        if (cursor.getCount() == 0) {
            val = "";
        } else {
            // The list position is used directly as the cursor row, because the adapter shows the
            // cursor's rows in order.
            cursor.moveToPosition(position);
            val = cursor.getString(cursor.getColumnIndex("_data"));
        }
        param.putExtra("video_path", val);
        this.activity.startActivity(param);
    }
}
