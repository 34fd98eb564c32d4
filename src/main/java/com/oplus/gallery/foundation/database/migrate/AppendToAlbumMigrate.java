/*
 * Moves rows from the mediameta table of the old movebackup.db into the provider at
 * GalleryStore.AppendToAlbum's content URI, plugging table-specific SQL, row mapping and deletions
 * into BaseMigrate's flow. Before copying, every old row whose _data already exists at the target
 * is deleted. After each successful bulk insert, the inserted rows are deleted by _data. Both
 * deletions go through BatchProcess in groups of 999 and add to the inherited deleteCount field,
 * which each method resets first.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AppendToAlbumMigrate extends BaseMigrate {
    private static final String TAG = "g_db.AppendToAlbumMigrate";

    /**
     * STATE_INDEX and TARGET_INDEX index both the old query's cursor and this array, so the old
     * select list must keep this column order.
     */
    public static final String[] PROJECTION = {"_data", "state", "target"};

    public static final int STATE_INDEX = DatabaseUtils.indexIncrease(0);
    public static final int TARGET_INDEX = DatabaseUtils.indexIncrease(STATE_INDEX);

    @Override
    public int getTableType() {
        // Keys this migration's failure counter in MigrateUtils and its error tracking.
        return 8;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getOldDB() {
        return "movebackup.db";
    }

    @Override
    public Uri getMigrateToUri() {
        return GalleryStore.AppendToAlbum.getContentUri();
    }

    @Override
    public String getOldSql(final boolean forCount) {
        String sql;
        if (forCount) {
            // Used by needMigrateCount; the else branch feeds buildContentValues.
            sql = "select count(*) from " + "mediameta";
        } else {
            // Column order here must match PROJECTION, because target_file_path is read by
            // position and stored under "target".
            sql = "select _data,state,target_file_path"
                    + " from " + "mediameta";
        }
        return sql;
    }

    @Override
    public int compareAndDeleteSameMedias(final Context context, final SQLiteDatabase database) {
        deleteCount = 0;
        // Only the paths already at the target are needed to find duplicates.
        String[] projection = {PROJECTION[0]};
        try (Cursor c = context.getContentResolver().query(getMigrateToUri(), projection, null, null, null)) {
            // A null or empty result leaves the old table untouched and returns 0.
            if (c != null && c.getCount() > 0) {
                ArrayList<String> targetPaths = new ArrayList<>();
                while (c.moveToNext()) {
                    targetPaths.add(c.getString(0));
                }
                // Groups of 999 keep each IN clause within SQLite's default host-parameter limit.
                new BatchProcess<String>(targetPaths, 999) {
                    @NotNull
                    @Override
                    public List<String> processOneBatch(@NotNull List<? extends String> subList) {
                        StringBuilder where = DatabaseUtils.getWhereForInKeyword(subList, PROJECTION[0]);
                        // The batch's paths, in order, bind the IN clause built on _data.
                        String[] whereArgs = new String[subList.size()];
                        subList.toArray(whereArgs);
                        deleteCount += database.delete("mediameta", where.toString(), whereArgs);
                        // Deletion is the only purpose, so no per-batch result is collected.
                        return new ArrayList<>();
                    }
                }.process();
            }
        } catch (Exception e) {
            // Errors are logged and swallowed; the rows deleted before the failure are still
            // counted and returned.
            VisionLogHelper.logErrorMessage("compareAndDeleteSameMedias, error: ", e, TAG);
        }
        return deleteCount;
    }

    @Override
    public int deleteOldMedias(Context context, final SQLiteDatabase database, ContentValues[] contentValues) {
        // Resets the shared field so the count covers only this call.
        deleteCount = 0;
        if (contentValues != null && contentValues.length > 0) {
            ArrayList<String> targetPaths = new ArrayList<>();
            for (ContentValues contentValue : contentValues) {
                // Keys come from values built by buildContentValues, whose _data matches the old
                // table's _data.
                targetPaths.add(contentValue.getAsString(PROJECTION[0]));
            }

            new BatchProcess<String>(targetPaths, 999) {
                @NotNull
                @Override
                public List<String> processOneBatch(@NotNull List<? extends String> subList) {
                    StringBuilder where = DatabaseUtils.getWhereForInKeyword(subList, PROJECTION[0]);
                    String[] whereArgs = new String[subList.size()];
                    subList.toArray(whereArgs);
                    deleteCount += database.delete("mediameta", where.toString(), whereArgs);
                    return new ArrayList<>();
                }
            }.process();
        }
        return deleteCount;
    }

    @Override
    public int getBatchCount(final Context context) {
        int batchCount = 100;
        int failedCount = MigrateUtils.getFailedCount(context, getTableType());
        if (failedCount > 0) {
            // Smaller than BaseMigrate's 999; one recorded failure gives 100 / 2 = 50, three give
            // 100 / 4 = 25.
            batchCount = 100 / (failedCount + 1);
        }
        return batchCount;
    }

    @Override
    public ContentValues buildContentValues(final Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put(PROJECTION[0], cursor.getString(0));
        // The state column is copied through CommonUtils.putIntColumn using the same index for
        // cursor and key.
        CommonUtils.putIntColumn(cursor, STATE_INDEX, values, PROJECTION[STATE_INDEX]);
        values.put(PROJECTION[TARGET_INDEX], cursor.getString(TARGET_INDEX));
        return values;
    }
}
