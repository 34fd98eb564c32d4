/*
 * Template for copying rows from an old SQLite file into a content provider and removing them from
 * the old file as they land. needMigrateCount counts pending rows, and canMigrate tests that
 * count. migrateTo opens the old database and first lets the subclass delete duplicates. It then
 * reads every row into ContentValues, and insertOrUpdate bulk-inserts them batch by batch,
 * deleting each inserted batch from the old table. A persistent failure count per getTableType
 * shrinks later batches; on the third failure the current batch is removed from the old table
 * without being migrated.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.tracing.helper.DbTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;

public abstract class BaseMigrate {

    /**
     * Instance state written by subclasses' delete methods; the local deleteCount in
     * insertOrUpdate is separate.
     */
    public int deleteCount = 0;

    public boolean canMigrate(final Context context) {
        // Opens and closes the old database on each call; a missing file or failed query yields 0,
        // so false.
        return needMigrateCount(context) > 0;
    }

    public int migrateTo(final Context context) {
        GLog.d(getTag(), "migrateTo, start");
        int migrateCnt = 0;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = DatabaseUtils.openDatabase(context, getOldDB());
            // No old database file means nothing to migrate; the finally block still runs.
            if (database == null) {
                GLog.w(getTag(), "migrateTo, database is null, no need to migrate. db: " + getOldDB());
                return 0;
            }
            long startTime = System.currentTimeMillis();
            // Runs before the full read so rows already at the target are not inserted again.
            int delCount = compareAndDeleteSameMedias(context, database);
            GLog.e(getTag(), "migrateTo compare and delete same, delCount: "
                    + delCount + ", time: " + (System.currentTimeMillis() - startTime));
            cursor = queryOldTable(database, false);
            GLog.d(getTag(), "migrateTo, need migrate count: "
                    + (cursor != null ? Integer.valueOf(cursor.getCount()) : null) + ", query time: "
                    + (System.currentTimeMillis() - startTime));
            // The whole remaining table is held in memory before any insert.
            ArrayList<ContentValues> fullValues = buildFullValues(cursor);
            migrateCnt = insertOrUpdate(context, database, fullValues);
        } catch (Exception e) {
            DbTrackHelper.trackMigrateError(getTableType(), e);
            GLog.w(getTag(), "migrateTo, error:" + e);
        } finally {
            // Closes the cursor and database on success, error or early return.
            IOUtils.closeQuietly(cursor, database);
        }
        return migrateCnt;
    }

    public int needMigrateCount(final Context context) {
        int result = 0;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = DatabaseUtils.openDatabase(context, getOldDB());
            if (database == null) {
                GLog.w(getTag(), "needMigrateCount, database is null, no need to migrate. db: " + getOldDB());
                return 0;
            }
            cursor = queryOldTable(database, true);
            if (cursor != null) {
                // The count query returns one row; the cursor must be moved onto it before column
                // 0 is read.
                cursor.moveToFirst();
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            DbTrackHelper.trackMigrateError(getTableType(), e);
            GLog.e(getTag(), "needMigrateCount, error: " + e);
        } finally {
            IOUtils.closeQuietly(cursor, database);
        }
        return result;
    }

    public ArrayList<ContentValues> buildFullValues(final Cursor cursor) {
        final long startTime;
        ArrayList<ContentValues> fullValues = new ArrayList<>();
        // A null cursor from a failed query gives an empty list, which insertOrUpdate turns into
        // 0.
        if (cursor != null && cursor.getCount() > 0) {
            startTime = System.currentTimeMillis();
            // A fresh cursor sits before the first row, so moveToNext visits each row once.
            while (cursor.moveToNext()) {
                ContentValues values = buildContentValues(cursor);
                fullValues.add(values);
            }
            VisionLogHelper.logElapsedSince(startTime, LogTextBuilderUtils.newLogBuilder("build time: "), getTag());
        }
        return fullValues;
    }

    public int insertOrUpdate(final Context context, final SQLiteDatabase database,
                              final ArrayList<ContentValues> candidates) {
        // Nothing to insert means no batches and no change notification.
        if (candidates.isEmpty()) {
            GLog.w(getTag(), "insertOrUpdate, database is null or toValues is empty.");
            return 0;
        }
        long startTime = System.currentTimeMillis();
        int insertCntTotal = 0;
        ContentValues[] cts = null;
        final ContentResolver contentResolver = context.getContentResolver();
        // The loop ends only when candidates is empty; only listToArray receives the list, so each
        // pass depends on it removing the rows it takes.
        while (!candidates.isEmpty()) {
            try {
                long tmpTime = System.currentTimeMillis();
                // Batch size is read again on every pass, so a failure shrinks the next batch.
                cts = DatabaseUtils.listToArray(candidates, getBatchCount(context));
                int insertCount = contentResolver.bulkInsert(getMigrateToUri(), cts);
                GLog.d(getTag(), "insertOrUpdate, insertCount: "
                        + insertCount + ", time: " + (System.currentTimeMillis() - tmpTime));
                // Old rows are deleted only after the provider reports inserts, and a success
                // clears the failure streak.
                if (insertCount > 0) {
                    tmpTime = System.currentTimeMillis();
                    int deleteCount = deleteOldMedias(context, database, cts);
                    GLog.d(getTag(), "insertOrUpdate, delTime: "
                            + (System.currentTimeMillis() - tmpTime) + ", insertCount: "
                            + insertCount + ", deleteCount: " + deleteCount + ", batchCount: " + getBatchCount(context));
                    insertCntTotal += insertCount;
                    MigrateUtils.resetFailedCount(context, getTableType());
                }
            } catch (Exception e) {
                // After three failures the batch is dropped from the old table, so the loop can
                // move on. The counter is reset so the next batch starts at full size.
                int failedCnt = MigrateUtils.incrementFailedCount(context, getTableType());
                if (failedCnt >= 3 && cts != null) {
                    deleteOldMedias(context, database, cts);
                    MigrateUtils.resetFailedCount(context, getTableType());
                }
                GLog.e(getTag(), "insertOrUpdate, error: ", e);
            }
        }

        if (insertCntTotal > 0) {
            // Observers are notified once, after all batches, and only if something was inserted.
            context.getContentResolver().notifyChange(getMigrateToUri(), null);
        }
        VisionLogHelper.logElapsedSince(startTime,
                LogTextBuilderUtils.newBuilderWithInt("insertOrUpdate, migrateCnt: ", insertCntTotal, ", migrate time: "), getTag());
        return insertCntTotal;
    }

    public int getBatchCount(final Context context) {
        int batchCount = 999;
        int failedCount = MigrateUtils.getFailedCount(context, getTableType());
        if (failedCount > 0) {
            // With 999 as the base, one failure gives 999 / 2 = 499 and two give 999 / 3 = 333.
            batchCount = 999 / (failedCount + 1);
        }
        return batchCount;
    }

    public Cursor queryOldTable(final SQLiteDatabase database, final boolean forCount) {
        Cursor c = null;
        try {
            // A failed query returns null, which callers treat as no rows or a count of 0.
            c = database.rawQuery(getOldSql(forCount), null);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("queryOldTable, error: ", e, getTag());
        }
        return c;
    }

    public abstract int getTableType();

    public abstract String getTag();

    public abstract String getOldDB();

    public abstract Uri getMigrateToUri();

    public abstract String getOldSql(boolean forCount);

    public abstract int compareAndDeleteSameMedias(Context context, SQLiteDatabase database);

    public abstract int deleteOldMedias(Context context, SQLiteDatabase database, ContentValues[] contentValues);

    public abstract ContentValues buildContentValues(Cursor cursor);
}
