/*
 * Reads one page of the device's videos from the media store, sorted by date added with the newest
 * first, into MediaInfo items that hold the id, file path and title.
 */
package media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.quavevik.mymedia.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos in the media store, newest first, read a page at a time.
 */
public class MediaRepository {
    public List<MediaInfo> load(Context context, int page, int limit) {
        List<MediaInfo> items = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, "date_added DESC");
        // A null cursor gives an empty list instead of an error.
        if (cursor == null) {
            return items;
        }
        try {
            // Skips page * limit rows, so with a limit of 30, page 2 starts at row 60. A start
            // past the last row returns an empty list.
            boolean more = cursor.moveToPosition(page * limit);
            while (more && items.size() < limit) {
                MediaInfo item = new MediaInfo();
                item.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                item.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                items.add(item);
                more = cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
