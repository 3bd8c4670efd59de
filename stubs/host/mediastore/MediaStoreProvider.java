/*
 * Stand-in for the device's MediaStore provider (host side, compiled with the tests only, never into the app).
 * Robolectric's own fake media provider refuses rows that carry _data, which the app's rename and delete need, so
 * tests and the start command register this one for the authority "media". It keeps MediaStore.Video.Media rows in
 * an in-memory SQLite table and answers query, insert, update and delete on
 * content://media/external/video/media[/<id>] as the device's provider does: selection and sort order go to SQLite,
 * a delete that matches nothing returns 0, and an insert fills what the device's scanner would from the file
 * (display name, title, size, date, bucket). scan() indexes a folder's video files as the media scanner would.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "video";
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "3gp"};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // No insert ever fills duration or mime_type, so duration stays 0 and mime_type stays
        // null; on a device the provider sets the MIME type from the file and the scanner reads
        // the duration.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _display_name TEXT,"
                + " _data TEXT, duration INTEGER DEFAULT 0, _size INTEGER DEFAULT 0, date_added INTEGER DEFAULT 0,"
                + " date_modified INTEGER DEFAULT 0, bucket_display_name TEXT, mime_type TEXT)");
        return true;
    }

    /** Indexes every video file directly in {@code folder}, as the media scanner would; returns how many. */
    public int scan(File folder) {
        int count = 0;
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String ext : VIDEO_EXTENSIONS) {
                if (file.isFile() && name.endsWith("." + ext)) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A numeric last segment wins: selection and selectionArgs are then dropped, here and in
        // update and delete, where the device's provider applies them together with the id.
        long id = idOf(uri);
        if (id >= 0) {
            return db.query(TABLE, projection, "_id = ?", new String[]{String.valueOf(id)}, null, null, sortOrder);
        }
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) {
            File file = new File(path);
            if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            }
            if (!row.containsKey(MediaStore.MediaColumns.TITLE)) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                row.put(MediaStore.MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
            }
            if (!row.containsKey(MediaStore.MediaColumns.SIZE)) {
                row.put(MediaStore.MediaColumns.SIZE, file.length());
            }
            if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
                row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            }
            if (!row.containsKey(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME) && file.getParentFile() != null) {
                row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            }
        }
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        long id = db.insert(TABLE, null, row);
        notifyChange(uri);
        return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long id = idOf(uri);
        int count = id >= 0
                ? db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)})
                : db.update(TABLE, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = idOf(uri);
        int count = id >= 0
                ? db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)})
                : db.delete(TABLE, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return idOf(uri) >= 0 ? "vnd.android.cursor.item/video" : "vnd.android.cursor.dir/video";
    }

    private static long idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
