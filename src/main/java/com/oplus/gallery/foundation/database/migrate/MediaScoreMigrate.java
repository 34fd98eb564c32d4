/*
 * Moves media scores from the mediameta table of the legacy memories.db into the gallery, matching
 * rows by file path. Rows with a positive score are read through getOldSql and turned into
 * ContentValues. insertOrUpdate splits them on the flag stored under projection[scoreIndex] and
 * hands each group to updateMediaScores, which builds one update per row against either the
 * recycle table or the gallery media table. The updates are applied through the gallery provider
 * in batches of getBatchCount, and after each batch that returns results, deleteOldMedias removes
 * those rows from mediameta. The shared deleteCount field totals deletions within one call.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.database.migrate.store.MigrateMediaStore;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * memories.db media score
 */
public class MediaScoreMigrate extends BaseMigrate {
    /**
     * buildContentValues reads the old query's columns by position and stores them under these
     * names, so the order must match the select list in getOldSql: _data, score, is_recycled.
     */
    public static final String[] projection = new String[]{
            "_data",
            "media_score",
            "is_recycled"
    };
    /**
     * dataIndex is derived from 0 through DatabaseUtils.indexIncrease, and scoreIndex from
     * dataIndex; both serve as cursor positions and as projection positions.
     */
    public static final int dataIndex = DatabaseUtils.indexIncrease(0);
    public static final int scoreIndex = DatabaseUtils.indexIncrease(dataIndex);

    @Override
    public int getTableType() {
        // This code is the key passed to MigrateUtils when failures are counted and reset.
        return 128;
    }

    @Override
    public String getTag() {
        return "g_db.MediaScoreMigrate";
    }

    @Override
    public String getOldDB() {
        return "memories.db";
    }

    @Override
    public String getOldSql(boolean isCount) {
        if (isCount) {
            // The count query and the row query share the score > 0 filter, so rows without a
            // positive score are not migrated.
            return "select count(*) from mediameta where score > 0";
        } else {
            return "select _data,score,is_recycled from mediameta where score > 0";
        }
    }

    /**
     * Stores one old row under the projection names; later steps read the path from projection[0],
     * the score from projection[dataIndex] and the recycle check from projection[scoreIndex].
     */
    @Override
    public ContentValues buildContentValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put(projection[0], cursor.getString(0));
        values.put(projection[dataIndex], cursor.getFloat(dataIndex));
        CommonUtils.putIntColumn(cursor, scoreIndex, values,
                projection[scoreIndex]);
        return values;
    }

    @Override
    public int compareAndDeleteSameMedias(Context context, SQLiteDatabase database) {
        // deleteCount is a field so that the anonymous BatchProcess subclasses can add to it;
        // resetting it here keeps earlier calls out of this result.
        deleteCount = 0;
        String[] columns = new String[]{projection[0]};
        // The gallery table query excludes trashed rows and the recycle table query keeps only
        // trashed ones, so each table contributes its own set of paths.
        String selection = projection[dataIndex] + " > " + 0 + " AND "
                + DatabaseUtils.getFilterOutTrashedWhere("local_media");
        String onlyTrashedSelection = projection[dataIndex] + " > " + 0 + " AND "
                + DatabaseUtils.getOnlyTrashedWhere("local_media");
        // Both cursors are opened in try-with-resources, so they are closed even when a delete
        // throws.
        try (Cursor cursor = context.getContentResolver().query(getMigrateToUri(), columns, selection, null, null);
             Cursor onlyTrashedCursor = context.getContentResolver().query(
                     MigrateMediaStore.RecycleMedia.getContentUri(), columns, onlyTrashedSelection, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<String> idList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    idList.add(id);
                }
                // Each batch that BatchProcess hands to processOneBatch becomes one IN clause with
                // one bound argument per path; the size of 999 matches SQLite's default limit on
                // bound parameters.
                new BatchProcess<String>(idList, 999) {
                    @NotNull
                    @Override
                    public List<String> processOneBatch(@NotNull List<? extends String> list) {
                        StringBuilder whereBuilder = DatabaseUtils.getWhereForInKeyword(list, projection[0]);
                        String[] args = new String[list.size()];
                        list.toArray(args);
                        deleteCount += database.delete("mediameta", whereBuilder.toString(), args);
                        // An empty list is returned; only the side effect on deleteCount matters.
                        return new ArrayList<>();
                    }
                }.process();
            }
            // Trashed paths are deleted from mediameta through the same batched IN-clause delete.
            if (onlyTrashedCursor != null && onlyTrashedCursor.getCount() > 0) {
                ArrayList<String> onlyTrashedIdList = new ArrayList<>();
                while (onlyTrashedCursor.moveToNext()) {
                    String id = onlyTrashedCursor.getString(0);
                    onlyTrashedIdList.add(id);
                }
                new BatchProcess<String>(onlyTrashedIdList, 999) {
                    @NotNull
                    @Override
                    public List<String> processOneBatch(@NotNull List<? extends String> trashedList) {
                        StringBuilder whereBuilder = DatabaseUtils.getWhereForInKeyword(trashedList, projection[0]);
                        String[] args = new String[trashedList.size()];
                        trashedList.toArray(args);
                        deleteCount += database.delete("mediameta", whereBuilder.toString(), args);
                        return new ArrayList<>();
                    }
                }.process();
            }
        } catch (Exception e) {
            // A failure in either query or any delete is logged, and the deleteCount reached so
            // far is still returned.
            LogTextBuilderUtils.logException("compareAndDeleteSameMedias, error: ", e, "g_db.MediaScoreMigrate");
        }
        return deleteCount;
    }

    @Override
    public Uri getMigrateToUri() {
        return GalleryStore.GalleryMedia.getContentUri();
    }

    @Override
    public int deleteOldMedias(Context context, SQLiteDatabase database, ContentValues[] contentValues) {
        // Deletes each mediameta row whose path equals the projection[0] value of one of the given
        // ContentValues; it runs after a successful batch and after repeated failures.
        deleteCount = 0;
        // Null or empty input deletes nothing and returns 0.
        if (contentValues != null && contentValues.length > 0) {
            ArrayList<String> idList = new ArrayList<>();
            for (ContentValues value : contentValues) {
                idList.add(value.getAsString(projection[0]));
            }
            new BatchProcess<String>(idList, 999) {
                @NotNull
                @Override
                public List<String> processOneBatch(@NotNull List<? extends String> list) {
                    StringBuilder whereBuilder = DatabaseUtils.getWhereForInKeyword(list, projection[0]);
                    String[] args = new String[list.size()];
                    list.toArray(args);
                    deleteCount += database.delete("mediameta", whereBuilder.toString(), args);
                    return new ArrayList<>();
                }
            }.process();
        }
        return deleteCount;
    }

    @Override
    public int insertOrUpdate(Context context, SQLiteDatabase database, ArrayList<ContentValues> toValues) {
        // A null database or an empty list stops before any provider work and returns 0.
        if (database == null || toValues.isEmpty()) {
            GLog.w(getTag(), "insertOrUpdate, database is null or toValues is empty.");
            return 0;
        }
        int migrateCnt = 0;
        long startTime = System.currentTimeMillis();
        ArrayList<ContentValues> validValues = new ArrayList<>();
        ArrayList<ContentValues> invalidValues = new ArrayList<>();
        for (final ContentValues value : toValues) {
            // recycled media are updated through the recycle table
            if (value.getAsInteger(projection[scoreIndex]).intValue() == 1) {
                invalidValues.add(value);
            } else {
                validValues.add(value);
            }
        }
        // Rows whose flag equals 1 are updated through the recycle table first, then the rest
        // through the gallery media table; the two counts are added.
        if (!invalidValues.isEmpty()) {
            migrateCnt += updateMediaScores(context, database, invalidValues,
                    MigrateMediaStore.RecycleMedia.getContentUri());
        }
        if (!validValues.isEmpty()) {
            migrateCnt += updateMediaScores(context, database, validValues, getMigrateToUri());
        }
        LogTextBuilderUtils.logElapsed(startTime,
                VisionLogHelper.buildMessage("insertOrUpdate, migrateCnt: ", migrateCnt, ", migrate time: "),
                getTag());
        return migrateCnt;
    }

    /**
     * Removes rows from the front of toValues and builds one update per row that sets the score
     * where the path matches. It applies the pending operations whenever their count reaches
     * getBatchCount or the list runs out, so the caller's list is empty on return.
     */
    public final int updateMediaScores(Context context, SQLiteDatabase database, ArrayList<ContentValues> toValues,
                                       Uri contentUri) {
        if (toValues.isEmpty()) {
            GLog.w(getTag(), "buildOperations, database is null or toValues is empty.");
            return 0;
        }
        ArrayList<ContentValues> deleteValues = new ArrayList<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        int migrateCnt = 0;
        while (!toValues.isEmpty()) {
            try {
                ContentValues toValue = toValues.remove(0);

                String data = toValue.getAsString(projection[0]);
                Float score = toValue.getAsFloat(projection[dataIndex]);

                // The source row is kept next to its operation so that its mediameta row can be
                // deleted once the batch succeeds.
                deleteValues.add(toValue);

                ContentValues values = new ContentValues();
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(contentUri);
                builder.withSelection(projection[0] + " = ? ", new String[]{data});

                values.put(projection[dataIndex], score);

                builder.withValues(values);

                ContentProviderOperation operation = builder.build();
                operations.add(operation);

                // With a batch count of 100 and 250 rows, batches are applied at the 100th and
                // 200th row and at the last row, when toValues becomes empty: 100, 100 and 50
                // operations.
                if (operations.size() == getBatchCount(context) || (!operations.isEmpty() && toValues.isEmpty())) {
                    migrateCnt += applyBatchOperations(context, database, deleteValues, operations);
                }
            } catch (Exception e) {
                // A failure while building or applying increments the failure count that
                // MigrateUtils keeps for this table type.
                int failedCount = MigrateUtils.incrementFailedCount(context, getTableType());
                GLog.e(getTag(), VisionLogHelper.buildMessage("buildOperations, failedCount: ", failedCount,
                        ", delete.size: ").append(deleteValues.size()).append(", batchCount: ")
                        .append(getBatchCount(context)).toString());
                // after repeated failures, drop the old rows of this batch so they are not retried
                if (failedCount >= 3) {
                    if (!deleteValues.isEmpty()) {
                        deleteOldMedias(context, database,
                                DatabaseUtils.listToArray(deleteValues, getBatchCount(context)));
                        MigrateUtils.resetFailedCount(context, getTableType());
                    }
                }
                // Pending operations and their source rows are discarded either way, so the loop
                // continues with a fresh batch and the failed rows are not retried in this call.
                operations.clear();
                deleteValues.clear();
                LogTextBuilderUtils.logException("buildOperations, error: ", e, getTag());
            }
        }
        CommonUtils2.logValue("buildOperations, migrateCnt: ", migrateCnt, getTag());
        // Observers of the target URI are notified only if at least one update was applied.
        if (migrateCnt > 0) {
            context.getContentResolver().notifyChange(contentUri, null);
        }
        return migrateCnt;
    }

    /**
     * Runs all pending operations in a single applyBatch on the gallery provider authority and
     * then clears them. If any result comes back, it deletes the migrated source rows from
     * mediameta, resets the failure count and clears deleteValues. It returns the number of
     * results, not the number of rows changed.
     */
    public final int applyBatchOperations(Context context, SQLiteDatabase database,
                                          ArrayList<ContentValues> deleteValues,
                                          ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException, RemoteException {
        ContentProviderResult[] results = context.getContentResolver()
                .applyBatch("com.oplus.gallery.database.provider.gallery", operations);
        operations.clear();
        // An empty result array leaves deleteValues in place, so those source rows join the next
        // batch's delete list.
        if (results.length > 0) {
            int deletedCount = deleteOldMedias(context, database,
                    DatabaseUtils.listToArray(deleteValues, getBatchCount(context)));
            StringBuilder builder = VisionLogHelper.newBuilder("updateTo, updateCount: ");
            LogTextBuilderUtils.appendValues(builder, results.length, ", deleteCount: ", deletedCount, ", batchCount: ");
            GLog.d(getTag(), builder.append(getBatchCount(context)).toString());
            MigrateUtils.resetFailedCount(context, getTableType());
            deleteValues.clear();
        }
        return results.length;
    }
}
