/*
 * Takes each page of MediaInfo loaded for the activity and appends it to the adapter of the
 * activity's gallery_media RecyclerView.
 */
package listeners;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.quavevik.mymedia.MediaInfo;
import com.quavevik.tomp3.R;

import java.util.List;

import media.GalleryAdapter;

/**
 * Adds each page that is read to the screen's media grid.
 */
public class MediaLoadListener {
    public final Activity activity;

    public MediaLoadListener(Activity activity) {
        this.activity = activity;
    }

    public void onMediaLoaded(List<MediaInfo> items) {
        // The grid's adapter must already be a GalleryAdapter, whose add also clears the loading
        // flag so that scrolling can ask for the next page.
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.gallery_media);
        ((GalleryAdapter) grid.getAdapter()).add(items);
    }
}
