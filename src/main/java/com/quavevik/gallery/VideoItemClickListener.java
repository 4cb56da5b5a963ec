/*
 * Opens the CutVideo screen for a tapped video, passing its file path under the "path" extra.
 */
package com.quavevik.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.quavevik.tomp3.CutVideo;

public class VideoItemClickListener implements AdapterView.OnItemClickListener {
    public final Videowise videowise;

    public VideoItemClickListener(Videowise videowise) {
        this.videowise = videowise;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View item, int index, long id) {
        Intent intent = new Intent(this.videowise, CutVideo.class);
        Videowise videoGallery = this.videowise;
        String path = "";
        Cursor cursor = videoGallery.videoAdapter.getCursor();
        // The path is read from the _data column of the adapter's cursor at the tapped position;
        // when the cursor has no rows, an empty path is sent instead.
        if (cursor.getCount() != 0) {
            cursor.moveToPosition(index);
            path = cursor.getString(cursor.getColumnIndex("_data"));
            intent.putExtra("path", path);
            videowise.startActivity(intent);
            return;
        }

        intent.putExtra("path", path);
        videowise.startActivity(intent);
    }
}
