/*
 * Moves rows of the abort_file table from the old tags.db into the gallery store's scan-abort
 * table, with one file_name and abort_count per row. getOldSql supplies the read query, and
 * buildContentValues turns each old row into values for getMigrateToUri. The two delete methods
 * then remove file names from the old table in slices. Both reset and add up the inherited
 * deleteCount field, so each call reports only its own deletions.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 扫描失败信息迁移
 */
public class ScanAbortFileMigrate extends BaseMigrate {
    private static final String TAG = "g_db.ScanAbortFileMigrate";

    @Override
    public int getTableType() {
        return 4096;
    }

    @Override
    public ContentValues buildContentValues(final Cursor cursor) {
        ContentValues values = new ContentValues();
        // Columns are read by position, which holds only because getOldSql selects exactly
        // file_name and then abort_count; changing that query means changing these indexes.
        values.put("file_name", cursor.getString(0));
        values.put("abort_count", cursor.getInt(1));
        return values;
    }

    @Override
    public int deleteOldMedias(final Context context, final SQLiteDatabase db, final ContentValues[] contentValues) {
        // Reset here because the anonymous batch class below adds into this shared field; without
        // the reset, an earlier call's total would carry into this result.
        deleteCount = 0;
        if (contentValues != null && contentValues.length > 0) {
            ArrayList<String> ids = new ArrayList<>();
            for (ContentValues value : contentValues) {
                // The file name is the key; a null or empty array skips all work and returns 0.
                ids.add(value.getAsString("file_name"));
            }
            // The names are handed out in slices of up to 999, and each slice is passed as
            // selection arguments rather than as SQL text. This keeps every statement within
            // SQLite's usual limit on bound arguments; the empty list returned per batch is not
            // used here.
            new BatchProcess<String>(ids, 999) {

                @NotNull
                @Override
                public List<String> processOneBatch(@NotNull List<? extends String> splitList) {
                    StringBuilder builder = DatabaseUtils.getWhereForInKeyword(splitList, "file_name");
                    String[] selectionArgs = new String[splitList.size()];
                    splitList.toArray(selectionArgs);
                    deleteCount += db.delete("abort_file", builder.toString(), selectionArgs);
                    return new ArrayList<>();
                }
            }.process();
        }
        return deleteCount;
    }

    @Override
    public String getOldDB() {
        return "tags.db";
    }

    @Override
    public String getOldSql(final boolean onlyCounting) {
        if (onlyCounting) {
            return "select count(*) from abort_file";
        }
        return "select file_name,abort_count " + "from abort_file";
    }

    @Override
    public Uri getMigrateToUri() {
        return GalleryStore.ScanAbortFile.getContentUri();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int compareAndDeleteSameMedias(final Context context, final SQLiteDatabase db) {
        deleteCount = 0;
        String[] projection = new String[]{"file_name"};
        // Every file_name already in the new store is read, and the same names are then deleted
        // from the old abort_file table.
        try (Cursor cursor = context.getContentResolver().query(getMigrateToUri(), projection, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<String> ids = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }
                new BatchProcess<String>(ids, 999) {
                    @NotNull
                    @Override
                    public List<String> processOneBatch(@NotNull List<? extends String> splitList) {
                        StringBuilder builder = DatabaseUtils.getWhereForInKeyword(splitList, "file_name");
                        String[] selectionArgs = new String[splitList.size()];
                        splitList.toArray(selectionArgs);
                        deleteCount += db.delete("abort_file", builder.toString(), selectionArgs);
                        return new ArrayList<>();
                    }
                }.process();
            }
        } catch (Exception e) {
            // Failures are only logged; the returned count is whatever was deleted before the
            // error, or zero if the error came before the first batch.
            VisionLogHelper.logErrorMessage("compareAndDeleteSameMedias, error: ", e, TAG);
        }
        return deleteCount;
    }
}
