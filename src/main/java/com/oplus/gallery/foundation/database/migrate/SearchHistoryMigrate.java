/*
 * Moves search history rows from the "suggestions" table of suggestions.db into the store at the
 * content URI from GalleryStore.SearchHistory, with display1 as the key that links old and new
 * rows. buildContentValues turns each old row from the getOldSql query into values for the new
 * store. Both delete methods remove rows from the old table by matching display1, key batch by key
 * batch. They reset and add to deleteCount, a field declared outside this class, inside their
 * batch callbacks, so the two share that counter on one instance. getBatchCount shrinks the batch
 * size as recorded failures for this table type grow.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchHistoryMigrate extends BaseMigrate {
    /**
     * Both index constants come from DatabaseUtils.indexIncrease, with dateIndex chained off
     * queryIndex; columns below is read through them, so its order must match what they yield.
     */
    public static final int queryIndex = DatabaseUtils.indexIncrease(0);

    public static final int dateIndex = DatabaseUtils.indexIncrease(queryIndex);

    /**
     * Position 0, display1, is the key every delete matches on, and it is read directly as
     * columns[0] rather than through an index constant.
     */
    public static final String[] columns = new String[]{
            "display1",
            "query",
            "date"
    };

    /**
     * Range is suppressed because getColumnIndex returns -1 for an absent column, and such a row
     * makes the getter fail rather than be skipped; date is read as a long, the other two as
     * strings.
     */
    @SuppressLint("Range")
    @Override
    public ContentValues buildContentValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put(columns[0], cursor.getString(cursor.getColumnIndex(columns[0])));
        values.put(columns[queryIndex], cursor.getString(cursor.getColumnIndex(columns[queryIndex])));
        values.put(columns[dateIndex], cursor.getLong(cursor.getColumnIndex(columns[dateIndex])));
        return values;
    }

    /**
     * Reads every display1 already in the destination store and deletes the rows with the same
     * keys from the old suggestions table, returning how many went. A null or empty cursor returns
     * 0, and any exception is logged and the count reached so far is returned, so some batches may
     * already be deleted.
     */
    @Override
    public int compareAndDeleteSameMedias(final Context context, final SQLiteDatabase database) {
        deleteCount = 0;
        final String[] projection = new String[]{
                columns[0]
        };
        try (Cursor cursor = context.getContentResolver().query(getMigrateToUri(), projection, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                List<String> keyList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    keyList.add(cursor.getString(0));
                }
                // Keys go to BatchProcess with 999 as its batch argument; each batch builds an IN
                // clause over display1 with one bound argument per key, and the empty list it
                // returns is not used.
                new BatchProcess<String>(keyList, 999) {
                    @NotNull
                    @Override
                    public List<String> processOneBatch(@NotNull List<? extends String> keys) {
                        StringBuilder where = DatabaseUtils.getWhereForInKeyword(keys, columns[0]);
                        String[] whereValues = new String[keys.size()];
                        keys.toArray(whereValues);
                        deleteCount += database.delete("suggestions", where.toString(), whereValues);
                        return new ArrayList<>();
                    }
                }.process();
            }
        } catch (Exception e) {
            ListJoiner.logErrorMessage("compareAndDeleteSameMedias, error: ", e, "g_db.SearchHistoryMigrate");
        }
        return deleteCount;

    }

    /**
     * Deletes from the old table the rows whose display1 matches the given values; null or empty
     * input deletes nothing and returns 0. Unlike compareAndDeleteSameMedias, nothing here catches
     * a failing delete.
     */
    @Override
    public int deleteOldMedias(final Context context, final SQLiteDatabase database, ContentValues[] values) {
        deleteCount = 0;
        if (values != null && values.length > 0) {
            List<String> keyList = new ArrayList<>();
            for (ContentValues contentValues : values) {
                keyList.add(contentValues.getAsString(columns[0]));
            }
            new BatchProcess<String>(keyList, 999) {
                @NotNull
                @Override
                public List<String> processOneBatch(@NotNull List<? extends String> keys) {
                    StringBuilder where = DatabaseUtils.getWhereForInKeyword(keys, columns[0]);
                    String[] whereValues = new String[keys.size()];
                    keys.toArray(whereValues);
                    deleteCount += database.delete("suggestions", where.toString(), whereValues);
                    return new ArrayList<>();
                }
            }.process();
        }
        return deleteCount;
    }

    @Override
    public int getTableType() {
        return 2048;
    }

    @Override
    public Uri getMigrateToUri() {
        return GalleryStore.SearchHistory.getContentUri();
    }

    @Override
    public String getOldDB() {
        return "suggestions.db";
    }

    @Override
    public String getOldSql(boolean isCountSql) {
        // isCountSql picks a row count over the full select of the same table.
        return isCountSql ? "select count(*) from suggestions" : "select * from suggestions";
    }

    @Override
    public String getTag() {
        return "g_db.SearchHistoryMigrate";
    }

    /**
     * Starts at 100 and divides by one more than the stored failure count: 1 failure gives 50, 4
     * give 20, and 100 or more give 0 through integer division.
     */
    @Override
    public int getBatchCount(Context context) {
        int failedCount = MigrateUtils.getFailedCount(context, getTableType());
        if (failedCount > 0) {
            return 100 / (failedCount + 1);
        }
        return 100;
    }
}
