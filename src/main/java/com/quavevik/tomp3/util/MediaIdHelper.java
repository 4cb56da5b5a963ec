package com.quavevik.tomp3.util;

import android.database.Cursor;

public class MediaIdHelper {
    /**
     * The media store id of the cursor's row.
     */
    public static String getMediaId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("_id"));
    }
}
