/*
 * Copies image and video rows from the platform MediaStore external files collection into the
 * gallery media table. canMigrate runs a cheap id-only query with the same media_type filter that
 * migrateTo uses, and reports whether any row exists. migrateTo then queries the full projection,
 * turns every cursor row into ContentValues through buildContentValues, and passes the whole list
 * to the inherited insertOrUpdate. Cursor positions come from the index constants, which must stay
 * aligned with the projection array order. No legacy database or SQL is involved, and the compare
 * and delete hooks do nothing and return 0.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;

/**
 * migrate local image and video info from MediaStore to the gallery media table
 */
public class LocalMediaMigrate extends BaseMigrate {
    /**
     * buildContentValues reads the cursor by position and reuses these strings as ContentValues
     * keys, so inserting or reordering an entry shifts every index constant below.
     */
    public static final String[] projection = new String[]{
            "_id", "_data", "_size", "date_added", "date_modified",
            "datetaken", "mime_type", "title", "_display_name",
            "orientation", "bucket_id", "bucket_display_name",
            "duration", "media_type", "width", "height",
            "is_pending", "primary_directory", "secondary_directory",
            "relative_path", "volume_name"
    };
    /**
     * Each index is derived from the previous one through DatabaseUtils.indexIncrease, so the
     * chain mirrors the projection order; a new column needs a new constant at the matching point
     * in the chain.
     */
    public static final int idIndex = DatabaseUtils.indexIncrease(0);
    public static final int dataIndex = DatabaseUtils.indexIncrease(idIndex);
    public static final int sizeIndex = DatabaseUtils.indexIncrease(dataIndex);
    public static final int dateAddedIndex = DatabaseUtils.indexIncrease(sizeIndex);
    public static final int dateModifiedIndex = DatabaseUtils.indexIncrease(dateAddedIndex);
    public static final int dateTakenIndex = DatabaseUtils.indexIncrease(dateModifiedIndex);
    public static final int mimeTypeIndex = DatabaseUtils.indexIncrease(dateTakenIndex);
    public static final int titleIndex = DatabaseUtils.indexIncrease(mimeTypeIndex);
    public static final int displayNameIndex = DatabaseUtils.indexIncrease(titleIndex);
    public static final int orientationIndex = DatabaseUtils.indexIncrease(displayNameIndex);
    public static final int bucketIdIndex = DatabaseUtils.indexIncrease(orientationIndex);
    public static final int bucketDisplayNameIndex = DatabaseUtils.indexIncrease(bucketIdIndex);
    public static final int durationIndex = DatabaseUtils.indexIncrease(bucketDisplayNameIndex);
    public static final int mediaTypeIndex = DatabaseUtils.indexIncrease(durationIndex);
    public static final int widthIndex = DatabaseUtils.indexIncrease(mediaTypeIndex);
    public static final int heightIndex = DatabaseUtils.indexIncrease(widthIndex);
    public static final int isPendingIndex = DatabaseUtils.indexIncrease(heightIndex);
    public static final int primaryDirectoryIndex = DatabaseUtils.indexIncrease(isPendingIndex);
    public static final int secondaryDirectoryIndex = DatabaseUtils.indexIncrease(primaryDirectoryIndex);
    public static final int relativePathIndex = DatabaseUtils.indexIncrease(secondaryDirectoryIndex);

    @Override
    public int getTableType() {
        // Type code that identifies this migration; MediaScoreMigrate returns 128 and uses its own
        // code as the key for MigrateUtils failure counting.
        return 0;
    }

    @Override
    public String getTag() {
        return "g_db.LocalMediaMigrate";
    }

    @Override
    public boolean canMigrate(Context context) {
        // Both this probe and migrateTo filter on media_type 1 or 3, which MediaStore defines as
        // image and video; audio, playlists and other files are left out.
        Uri uri = MediaStore.Files.getContentUri("external");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = resolver.query(uri, new String[]{"_id"},
                    "media_type  = 1 or media_type  = 3", null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            // A failed or null query leaves count at 0, so the result is false rather than an
            // exception.
            GLog.w(getTag(), "canMigrate, error:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        CommonUtils2.logValue("canMigrate, count: ", count, getTag());
        return count > 0;
    }

    @Override
    public String getOldDB() {
        // Rows come from the live MediaStore rather than a legacy database file, so this and
        // getOldSql both return null.
        return null;
    }

    @Override
    public String getOldSql(boolean isCount) {
        return null;
    }

    @Override
    public int migrateTo(Context context) {
        GLog.d(getTag(), "migrateTo, start");
        int migrateCnt = 0;
        Uri uri = MediaStore.Files.getContentUri("external");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        long startTime, startParseTime;
        try {
            startTime = System.currentTimeMillis();
            cursor = resolver.query(uri, projection,
                    "media_type  = 1 or media_type  = 3", null, null);
            // getCount is called here only for logging, before the null and empty check; a null
            // cursor logs as null.
            GLog.d(getTag(), "migrateTo, getCount: " + (cursor != null ? cursor.getCount() : null));
            GLog.d(getTag(), "migrateTo, query time: " + (System.currentTimeMillis() - startTime));
            startParseTime = System.currentTimeMillis();
            // A null or empty cursor skips building and insertion, so migrateCnt stays 0.
            if (cursor != null && cursor.getCount() > 0) {
                // Every row is buffered in memory before a single insertOrUpdate call, so memory
                // use grows with the number of images and videos on the device.
                ArrayList<ContentValues> toValues = new ArrayList<>();
                while (cursor.moveToNext()) {
                    toValues.add(buildContentValues(cursor));
                }
                GLog.d(getTag(), "migrateTo, build time: " + (System.currentTimeMillis() - startParseTime));
                startParseTime = System.currentTimeMillis();
                if (!toValues.isEmpty()) {
                    // Null is passed as the database because there is no legacy database here; the
                    // count this returns becomes the method's result.
                    migrateCnt = insertOrUpdate(context, null, toValues);
                }
            }
            GLog.d(getTag(), "migrateTo, migrate time: " + (System.currentTimeMillis() - startParseTime));
        } catch (Exception e) {
            // Any exception ends the run; migrateCnt keeps the value from insertOrUpdate, or 0 if
            // that call was not reached, and the cursor is still closed in finally.
            GLog.w(getTag(), "migrateTo, error:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return migrateCnt;
    }

    /**
     * Copies one cursor row into new ContentValues, reading each column through its index constant
     * and using the projection name at that index as the key; some columns go through
     * CommonUtils.putIntColumn instead of a direct put.
     */
    @Override
    public ContentValues buildContentValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        // Column 0 is also stored under the media_id key, in addition to its copy under its own
        // projection name.
        CommonUtils.putIntColumn(cursor, 0, values,
                "media_id");
        values.put(projection[idIndex], cursor.getString(idIndex));
        values.put(projection[dataIndex], cursor.getLong(dataIndex));
        values.put(projection[sizeIndex], cursor.getLong(sizeIndex));
        values.put(projection[dateAddedIndex], cursor.getLong(dateAddedIndex));
        values.put(projection[dateModifiedIndex], cursor.getLong(dateModifiedIndex));
        values.put(projection[dateTakenIndex], cursor.getString(dateTakenIndex));
        values.put(projection[mimeTypeIndex], cursor.getString(mimeTypeIndex));
        values.put(projection[titleIndex], cursor.getString(titleIndex));
        CommonUtils.putIntColumn(cursor, displayNameIndex, values,
                projection[displayNameIndex]);
        CommonUtils.putIntColumn(cursor, orientationIndex, values,
                projection[orientationIndex]);
        values.put(projection[bucketIdIndex], cursor.getString(bucketIdIndex));
        values.put(projection[bucketDisplayNameIndex], cursor.getLong(bucketDisplayNameIndex));
        CommonUtils.putIntColumn(cursor, durationIndex, values,
                projection[durationIndex]);
        CommonUtils.putIntColumn(cursor, mediaTypeIndex, values,
                projection[mediaTypeIndex]);
        CommonUtils.putIntColumn(cursor, widthIndex, values,
                projection[widthIndex]);
        CommonUtils.putIntColumn(cursor, heightIndex, values,
                projection[heightIndex]);
        values.put(projection[isPendingIndex], cursor.getString(isPendingIndex));
        values.put(projection[primaryDirectoryIndex], cursor.getString(primaryDirectoryIndex));
        values.put(projection[secondaryDirectoryIndex], cursor.getString(secondaryDirectoryIndex));
        values.put(projection[relativePathIndex], cursor.getString(relativePathIndex));
        return values;
    }

    /**
     * This source has no duplicate comparison or cleanup step, so zero is reported.
     */
    @Override
    public int compareAndDeleteSameMedias(Context context, SQLiteDatabase database) {
        return 0;
    }

    @Override
    public Uri getMigrateToUri() {
        // Migrated rows are written to the gallery media table.
        return GalleryStore.GalleryMedia.getContentUri();
    }

    @Override
    public int deleteOldMedias(Context context, SQLiteDatabase database, ContentValues[] contentValues) {
        return 0;
    }
}
