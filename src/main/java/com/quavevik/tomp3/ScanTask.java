/*
 * Loads MyAudioList's audio files on a background thread. Back on the main thread it marks the
 * list loaded, builds a MediaAdapter over AppState.mediaList, sets it on the list view and opens a
 * preview when a row is tapped.
 */
package com.quavevik.tomp3;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.quavevik.tomp3.media.MediaAdapter;

/**
 * Reads MyAudioList's files off the main thread, then shows them; a tapped row opens its preview.
 */
public class ScanTask extends AsyncTask<Void, Void, Boolean> {
    public final MyAudioList list;

    public ScanTask(MyAudioList list) {
        this.list = list;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return MyAudioList.loadAudioList(list);
    }

    @Override
    protected void onPostExecute(Boolean found) {
        MyAudioList.isLoaded = true;
        // The adapter reads AppState.mediaList, which the background load has just filled.
        MyAudioList.adapter = new MediaAdapter(list, AppState.mediaList);
        list.listView.setAdapter(MyAudioList.adapter);
        list.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is passed on unchanged, so it indexes mediaList in the order
                // the adapter shows.
                list.openPreview(position);
            }
        });
    }
}
