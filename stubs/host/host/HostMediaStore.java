/*
 * The host's stand-in for the device's media store (Robolectric has none): a provider for
 * MediaStore's authority that answers from the files under external storage, running the
 * caller's own projection, selection and sort order on an in-memory SQLite table. Lengths and
 * sizes come from ffprobe. Host.install registers it for the tests and the start command.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HostMediaStore extends ContentProvider {
    private static final Map<String, Long> IDS = new HashMap<>();
    private static final List<String> AUDIO = Arrays.asList("mp3", "aac", "m4a", "flac", "opus", "ogg", "wav");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "3gp", "webm", "mov");
    private static final List<String> IMAGES = Arrays.asList("jpg", "png");
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER,"
            + " bucket_id INTEGER, bucket_display_name TEXT, album TEXT, album_id INTEGER, artist TEXT,"
            + " duration INTEGER, width INTEGER, height INTEGER, resolution TEXT";

    /** The file's id in the store, the same for as long as the file is there; null if it isn't. */
    public static synchronized Long idOf(String path) {
        if (!new File(path).isFile()) {
            return null;
        }
        if (!IDS.containsKey(path)) {
            IDS.put(path, (long) IDS.size() + 1);
        }
        return IDS.get(path);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
            index(db, Environment.getExternalStorageDirectory());
            // content://media/external/{audio,video,images}/media or content://media/external/file
            String kind = uri.getPathSegments().get(1);
            // Only the second path segment chooses the media type, so a trailing row id such as
            // .../audio/media/5 does not narrow the result, unlike Android's store.
            String type = kind.equals("audio") ? "2" : kind.equals("video") ? "3" : kind.equals("images") ? "1" : null;
            String where = type == null ? selection
                    : "media_type = " + type + (selection == null ? "" : " AND (" + selection + ")");
            Cursor rows = db.query("files", projection, where, selectionArgs, null, null, sortOrder);
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? rows.getLong(i) : rows.getString(i);
                }
                copy.addRow(row);
            }
            rows.close();
            return copy;
        } finally {
            db.close();
        }
    }

    private static void index(SQLiteDatabase db, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(db, file);
                continue;
            }
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            int mediaType = AUDIO.contains(extension) ? 2 : VIDEO.contains(extension) ? 3 : IMAGES.contains(extension) ? 1 : 0;
            if (name.indexOf('.') < 0 || mediaType == 0) {
                continue;
            }
            // a file ffprobe cannot read is still listed, as on a device, without length or picture size
            Probe probe = mediaType == 1 ? null : Probe.of(file);
            String folder = file.getParentFile().getName();
            ContentValues values = new ContentValues();
            values.put("_id", idOf(file.getAbsolutePath()));
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("title", name.substring(0, name.lastIndexOf('.')));
            values.put("_size", file.length());
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("mime_type", (mediaType == 2 ? "audio/" : mediaType == 3 ? "video/" : "image/") + extension);
            values.put("media_type", mediaType);
            values.put("bucket_id", file.getParent().hashCode());
            values.put("bucket_display_name", folder);
            values.put("album", folder);
            values.put("album_id", folder.hashCode());
            // The artist is always the unknown marker and the album is the folder name, whereas
            // Android's store reads both from the file's tags.
            values.put("artist", MediaStore.UNKNOWN_STRING);
            if (probe != null) {
                values.put("duration", probe.duration);
                values.put("width", probe.width);
                values.put("height", probe.height);
                values.put("resolution", probe.width > 0 ? probe.width + "x" + probe.height : null);
            }
            db.insert("files", null, values);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserting stores nothing and gives null, whereas Android's store adds a row and returns its
     * uri.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Deletes and updates change nothing and report zero rows, unlike Android's store.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
