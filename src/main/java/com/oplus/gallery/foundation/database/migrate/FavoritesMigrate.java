/*
 * Moves favorite marks from the old albums.db favorites table into the new gallery store. Each old
 * row is read as a _data path plus is_recycled. insertOrUpdate splits the rows into recycled and
 * ordinary groups, and updateFavoriteFlags sets is_favorite = 1 on the matching rows of the
 * recycle or gallery media provider in batched applyBatch calls. After each applied batch,
 * applyUpdateBatch deletes the migrated rows from the old table through deleteOldMedias and resets
 * the failure counter that getBatchCount uses to size batches. compareAndDeleteSameMedias removes
 * old rows whose paths the new store already holds as favorites.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;

import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.gallery.foundation.database.migrate.store.MigrateMediaStore;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FavoritesMigrate extends BaseMigrate {
    /**
     * These names are used both as ContentValues keys and as cursor positions, so their order must
     * match the select list in getOldSql.
     */
    public static final String[] COLUMNS = {
            "_data",
            "is_recycled"
    };

    public static final int IS_RECYCLED_INDEX = DatabaseUtils.indexIncrease(0);

    @Override
    public String getOldDB() {
        return "albums.db";
    }

    @Override
    public String getOldSql(boolean count) {
        if (count) {
            return "select count(*) from favorites";
        } else {
            return "select _data,is_recycled from favorites";
        }
    }

    @Override
    public ContentValues buildContentValues(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        // Columns are read by position: index 0 is _data, and IS_RECYCLED_INDEX must point at
        // is_recycled in the query result.
        contentValues.put(COLUMNS[0], cursor.getString(0));
        contentValues.put(COLUMNS[IS_RECYCLED_INDEX],
                cursor.getString(IS_RECYCLED_INDEX));
        return contentValues;
    }

    @Override
    public int insertOrUpdate(Context context, SQLiteDatabase database, ArrayList<ContentValues> toValues) {
        int migrateCnt = 0;
        if (database == null || toValues.isEmpty()) {
            GLog.w(getTag(), "insertOrUpdate, database is null or toValues is empty.");
            return migrateCnt;
        }

        // Recycled items sit behind a different provider URI than ordinary media, so the rows are
        // split and each group is updated against its own URI.
        ArrayList<ContentValues> recycledContentValues = new ArrayList<>();
        ArrayList<ContentValues> commonContentValues = new ArrayList<>();
        for (ContentValues contentValues : toValues) {
            // is_recycled was stored as a string, and getAsInteger parses it so that "1" compares
            // equal to 1; any other parsed value sends the row to gallery media.
            final Integer isRecycled = contentValues.getAsInteger(COLUMNS[IS_RECYCLED_INDEX]);
            if (isRecycled == 1) {
                recycledContentValues.add(contentValues);
            } else {
                commonContentValues.add(contentValues);
            }
        }

        if (!recycledContentValues.isEmpty()) {
            migrateCnt += updateFavoriteFlags(context, database, recycledContentValues,
                    MigrateMediaStore.RecycleMedia.getContentUri());
        }
        if (!commonContentValues.isEmpty()) {
            migrateCnt += updateFavoriteFlags(context, database, commonContentValues, getMigrateToUri());
        }
        ArrayListSizeAppender.logDebug("insertOrUpdate, migrateCnt: ", migrateCnt, "g_db.FavoritesMigrate");
        return migrateCnt;
    }

    /**
     * Consumes toValues from the head and builds one update per path that sets is_favorite = 1
     * where _data equals that path. It returns how many updates the provider reported as applied.
     * Entries are removed as they are read, so a batch that fails is not retried within this call.
     */
    public final int updateFavoriteFlags(Context context,
            SQLiteDatabase database, ArrayList<ContentValues> toValues, Uri uri) {
        if (toValues.isEmpty()) {
            GLog.w(getTag(), "buildOperations, database is null or toValues is empty.");
            return 0;
        }
        ArrayList<ContentProviderOperation> updates = new ArrayList<>();
        ArrayList<ContentValues> needUpdateMedias = new ArrayList<>();
        int migrateCnt = 0;
        while (!toValues.isEmpty()) {
            try {
                ContentValues contentValues = toValues.remove(0);
                String path = contentValues.getAsString(COLUMNS[0]);
                needUpdateMedias.add(contentValues);
                ContentValues values = new ContentValues();
                ContentProviderOperation.Builder updateBuilder = ContentProviderOperation.newUpdate(uri);
                updateBuilder.withSelection(COLUMNS[0] + " = ? ",
                        new String[]{path});
                values.put("is_favorite", 1);
                updateBuilder.withValues(values);
                updates.add(updateBuilder.build());
                // A batch is flushed when it reaches getBatchCount or the input runs out: with a
                // batch count of 100 and 250 entries, applyUpdateBatch runs at 100, at 200 and
                // finally with the remaining 50.
                if (updates.size() != getBatchCount(context) && (updates.isEmpty()
                        || !toValues.isEmpty())) {
                    continue;
                }
                migrateCnt += applyUpdateBatch(context, database, needUpdateMedias,
                        updates);
            } catch (Exception e) {
                // The counter is kept per table type by MigrateUtils, and getBatchCount reads it
                // to shrink the next batch.
                final int failedCount = MigrateUtils.incrementFailedCount(context, getTableType());
                GLog.e(getTag(), "buildOperations, failedCount: " + failedCount
                        + ", delete.size: " + needUpdateMedias.size() + ", batchCount: "
                        + getBatchCount(context));
                // After three failures the old rows of this batch are deleted
                if (failedCount >= 3 && !needUpdateMedias.isEmpty()) {
                    deleteOldMedias(context, database, DatabaseUtils.listToArray(needUpdateMedias,
                            getBatchCount(context)));
                    // Resetting after the forced delete lets the next batch run at the full size
                    // again.
                    MigrateUtils.resetFailedCount(context, getTableType());
                }
                // Pending work is dropped so the next batch starts empty; the failed entries are
                // already gone from toValues.
                updates.clear();
                needUpdateMedias.clear();
                ListJoiner.logErrorMessage("buildOperations, error: ", e, getTag());
            }
        }
        ArrayListSizeAppender.logDebug("buildOperations, migrateCnt: ", migrateCnt, getTag());
        // Observers of the target URI are notified once per call, and only when at least one
        // update went through.
        if (migrateCnt > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return migrateCnt;
    }

    /**
     * Runs all pending updates in one applyBatch against the gallery provider authority, then
     * clears the list so the caller can fill the next batch. Only when the provider returns
     * results are the pending rows deleted from the old table and the failure counter reset.
     * Otherwise needUpdateMedias keeps them, and they are deleted together with the next applied
     * batch. Provider errors are thrown to the caller's catch block.
     */
    public final int applyUpdateBatch(Context context, SQLiteDatabase database,
            ArrayList<ContentValues> needUpdateMedias, ArrayList<ContentProviderOperation> updates)
            throws OperationApplicationException, RemoteException {
        final ContentResolver resolver = context.getContentResolver();
        final ContentProviderResult[] updateResults = resolver.applyBatch(
                "com.oplus.gallery.database.provider.gallery", updates);
        updates.clear();
        if (updateResults.length > 0) {
            final int deleteCount =
                    deleteOldMedias(context, database, DatabaseUtils.listToArray(needUpdateMedias, getBatchCount(context)));
            GLog.d(getTag(), "updateTo, updateCount: " + updateResults.length
                    + ", deleteCount: " + deleteCount
                    + ", batchCount: " + getBatchCount(context));
            MigrateUtils.resetFailedCount(context, getTableType());
            needUpdateMedias.clear();
        }
        return updateResults.length;
    }

    @Override
    public int deleteOldMedias(Context context, SQLiteDatabase dbHelper, ContentValues[] medias) {
        // deleteCount is a field rather than a local because the anonymous BatchProcess subclass
        // below adds to it, and Java inner classes can only capture effectively final locals.
        deleteCount = 0;
        if (medias != null && medias.length > 0) {
            final ArrayList<String> dataList = new ArrayList<>();
            for (ContentValues media : medias) {
                String path = media.getAsString(COLUMNS[0]);
                dataList.add(path);
            }
            // Paths are handed to processOneBatch in groups bounded by 999, which keeps the bound
            // IN arguments within SQLite's long-standing default parameter limit.
            BatchProcess<String> batchProcess = new BatchProcess<String>(dataList, 999) {
                @NotNull
                @Override
                public List<String> processOneBatch(@NotNull List<? extends String> list) {
                    // getWhereForInKeyword builds the _data IN clause for this group, and the
                    // group's paths are bound as its arguments in the same order.
                    StringBuilder deleteBuilder = DatabaseUtils.getWhereForInKeyword(list, COLUMNS[0]);
                    String[] arrays = new String[list.size()];
                    list.toArray(arrays);
                    deleteCount += dbHelper.delete("favorites", deleteBuilder.toString(), arrays);
                    return new ArrayList<>();
                }
            };
            //noinspection ResultOfMethodCallIgnored
            batchProcess.process();
        }
        return deleteCount;
    }

    @Override
    public int compareAndDeleteSameMedias(Context context, SQLiteDatabase database){
        deleteCount = 0;
        Cursor cursor = null;
        Cursor cursorRecycle = null;
        final String[] projection = {COLUMNS[0]};
        // Recycle rows count only when they are favorite and also pass the local_media trashed
        // filter.
        final String selectionRecycle = "is_favorite = 1 AND " + DatabaseUtils.getOnlyTrashedWhere("local_media");
        try {
            cursor = context.getContentResolver().query(getMigrateToUri(), projection,
                    "is_favorite = 1", null, null);
            cursorRecycle = context.getContentResolver().query(MigrateMediaStore.RecycleMedia.getContentUri(),
                    projection, selectionRecycle, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                final ArrayList<String> dataList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    dataList.add(path);
                }
                BatchProcess<String> deleteCommon = new BatchProcess<String>(dataList, 999) {
                    @NotNull
                    @Override
                    public List<String> processOneBatch(@NotNull List<? extends String> list) {
                        StringBuilder deleteBuilder = DatabaseUtils.getWhereForInKeyword(list, COLUMNS[0]);
                        String[] arrays = new String[list.size()];
                        list.toArray(arrays);
                        deleteCount += database.delete("favorites", deleteBuilder.toString(), arrays);
                        return new ArrayList<>();
                    }
                };
                //noinspection ResultOfMethodCallIgnored
                deleteCommon.process();
            }

            // The same deletion runs for favorites already in the recycle table. A path found by
            // both queries matches nothing the second time, because its old row is already gone.
            if (cursorRecycle != null && cursorRecycle.getCount() > 0) {
                final ArrayList<String> dataList = new ArrayList<>();
                while (cursorRecycle.moveToNext()) {
                    String path = cursorRecycle.getString(0);
                    dataList.add(path);
                }
                BatchProcess<String> deleteRecycle = new BatchProcess<String>(dataList, 999) {
                    @NotNull
                    @Override
                    public List<String> processOneBatch(@NotNull List<? extends String> list) {
                        StringBuilder deleteBuilder = DatabaseUtils.getWhereForInKeyword(list, COLUMNS[0]);
                        String[] arrays = new String[list.size()];
                        list.toArray(arrays);
                        deleteCount += database.delete("favorites", deleteBuilder.toString(), arrays);
                        return new ArrayList<>();
                    }
                };
                //noinspection ResultOfMethodCallIgnored
                deleteRecycle.process();
            }

        } catch (Exception e) {
            ListJoiner.logErrorMessage("compareAndDeleteSameMedias, error: ", e, "g_db.FavoritesMigrate");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursorRecycle != null) {
                cursorRecycle.close();
            }
        }
        return deleteCount;
    }

    @Override
    public Uri getMigrateToUri() {
        return GalleryStore.GalleryMedia.getContentUri();
    }

    @Override
    public int getTableType() {
        // This value is the key under which MigrateUtils keeps this migration's failure count.
        return 2;
    }

    @Override
    public int getBatchCount(Context context) {
        int batchCount = 100;
        int failedCount = MigrateUtils.getFailedCount(context, getTableType());
        // Smaller batches after earlier failures
        if (failedCount > 0) {
            // One failure gives 100 / 2 = 50 rows, two give 33, three give 25; a successful batch
            // resets the counter and restores 100.
            batchCount = 100 / (failedCount + 1);
        }
        return batchCount;
    }

    @Override
    public String getTag() {
        return "g_db.FavoritesMigrate";
    }
}
