/*
 * Copies latitude and longitude from old albums.db local_media rows into the matching new gallery
 * media rows, matched by _data path, then deletes the copied rows from the old table.
 * insertOrUpdate builds one provider update per row and applies them in batches sized by
 * getBatchCount through applyUpdateBatch. After each applied batch, the old rows are removed
 * through deleteOldMedias. GeoRouteMigrate runs this migration once its own rows are gone.
 * compareAndDeleteSameMedias clears old rows whose paths already have a gps key in the new store.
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
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LatLngMigrate extends BaseMigrate {
    /**
     * The order must match the select list in getOldSql, because buildContentValues reads each
     * column by its position.
     */
    public static final String[] COLUMNS = {
            "_data",
            "latitude",
            "longitude"
    };

    public static final int LATITUDE_INDEX = DatabaseUtils.indexIncrease(0);
    public static final int LONGITUDE_INDEX = DatabaseUtils.indexIncrease(LATITUDE_INDEX);

    @Override
    public String getOldDB() {
        return "albums.db";
    }

    @Override
    public String getOldSql(boolean count) {
        if (count) {
            // Only rows with both coordinates are counted and read, so the count matches what
            // insertOrUpdate receives.
            return "select count(*) from local_media where latitude is not null and longitude is not null";
        } else {
            return "select _data,latitude,longitude from local_media"
                    + " where latitude is not null and longitude is not null";
        }
    }

    @Override
    public ContentValues buildContentValues(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[0], cursor.getString(0));
        // Coordinates are read as doubles and stored under the same column names that the update
        // later writes.
        contentValues.put(COLUMNS[LATITUDE_INDEX], cursor.getDouble(LATITUDE_INDEX));
        contentValues.put(COLUMNS[LONGITUDE_INDEX], cursor.getDouble(LONGITUDE_INDEX));
        return contentValues;
    }

    @Override
    public int insertOrUpdate(Context context, SQLiteDatabase database, ArrayList<ContentValues> toValues) {
        int migrateCnt = 0;
        if (database == null || toValues.isEmpty()) {
            GLog.w(getTag(), "buildOperations, database is null or toValues is empty.");
            return migrateCnt;
        }
        ArrayList<ContentProviderOperation> updates = new ArrayList<>();
        ArrayList<ContentValues> needUpdateMedias = new ArrayList<>();
        while (!toValues.isEmpty()) {
            try {
                ContentValues contentValues = toValues.remove(0);
                String path = contentValues.getAsString(COLUMNS[0]);
                final Double latitude = contentValues.getAsDouble(COLUMNS[LATITUDE_INDEX]);
                final Double longitude = contentValues.getAsDouble(COLUMNS[LONGITUDE_INDEX]);
                // Every entry is kept pending, even one without both coordinates, so its old row
                // is deleted with the next applied batch. Only entries with both values produce an
                // update.
                needUpdateMedias.add(contentValues);
                if (latitude != null && longitude != null) {
                    ContentValues values = new ContentValues();
                    ContentProviderOperation.Builder updateBuilder = ContentProviderOperation.newUpdate(getMigrateToUri());
                    updateBuilder.withSelection(COLUMNS[0] + " = ? ",
                            new String[]{path});
                    values.put(COLUMNS[LATITUDE_INDEX], latitude);
                    values.put(COLUMNS[LONGITUDE_INDEX], longitude);
                    updateBuilder.withValues(values);
                    updates.add(updateBuilder.build());
                }
                // Flushes when the batch is full, or when the input runs out with updates pending.
                // With a batch count of 100 and 230 entries, batches of 100, 100 and 30 are
                // applied. If the last entries produce no update, nothing is applied for them.
                if (updates.size() != getBatchCount(context) && (updates.isEmpty()
                        || !toValues.isEmpty())) {
                    continue;
                }
                migrateCnt += applyUpdateBatch(context, database, needUpdateMedias, updates);
            } catch (Exception e) {
                // Each failure raises the counter MigrateUtils keeps for this table type;
                // applyUpdateBatch resets it on the next success.
                final int failedCount = MigrateUtils.incrementFailedCount(context, getTableType());
                GLog.e(getTag(), "buildOperations, failedCount: " + failedCount
                        + ", delete.size: " + needUpdateMedias.size() + ", batchCount: "
                        + getBatchCount(context));
                // After three failures the old rows of this batch are deleted
                if (failedCount >= 3 && !needUpdateMedias.isEmpty()) {
                    deleteOldMedias(context, database, DatabaseUtils.listToArray(needUpdateMedias,
                            getBatchCount(context)));
                    MigrateUtils.resetFailedCount(context, getTableType());
                }
                // Pending work is dropped so the next batch starts empty.
                updates.clear();
                needUpdateMedias.clear();
                ListJoiner.logErrorMessage("buildOperations, error: ", e, getTag());
            }
        }
        ArrayListSizeAppender.logDebug("buildOperations, migrateCnt: ", migrateCnt, getTag());
        if (migrateCnt > 0) {
            // Gallery media observers are notified once per call, and only when at least one
            // update went through.
            context.getContentResolver().notifyChange(getMigrateToUri(), null);
        }
        return migrateCnt;
    }

    /**
     * Applies the pending updates in one applyBatch against the gallery provider authority and
     * clears them for the next batch. Only when results come back are the pending rows deleted
     * from the old local_media table and the failure counter reset. Otherwise needUpdateMedias
     * keeps them until the next applied batch. Provider errors are thrown to the catch block in
     * insertOrUpdate.
     */
    public final int applyUpdateBatch(Context context, SQLiteDatabase database,
            ArrayList<ContentValues> needUpdateMedias,
            ArrayList<ContentProviderOperation> updates) throws OperationApplicationException,
            RemoteException {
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
        // This is a field rather than a local because the anonymous BatchProcess subclass adds to
        // it, and Java inner classes can only capture effectively final locals.
        deleteCount = 0;
        if (medias != null && medias.length > 0) {
            final ArrayList<String> dataList = new ArrayList<>();
            for (ContentValues media : medias) {
                String path = media.getAsString(COLUMNS[0]);
                dataList.add(path);
            }
            // Paths are bound as IN arguments in groups bounded by 999, matching SQLite's
            // long-standing default limit on bound parameters.
            BatchProcess<String> batchProcess = new BatchProcess<String>(dataList, 999) {
                @NotNull
                @Override
                public List<String> processOneBatch(@NotNull List<? extends String> list) {
                    StringBuilder deleteBuilder = DatabaseUtils.getWhereForInKeyword(list, COLUMNS[0]);
                    String[] arrays = new String[list.size()];
                    list.toArray(arrays);
                    deleteCount += dbHelper.delete("local_media", deleteBuilder.toString(), arrays);
                    return new ArrayList<>();
                }
            };
            //noinspection ResultOfMethodCallIgnored
            batchProcess.process();
        }
        return deleteCount;
    }

    @Override
    public int compareAndDeleteSameMedias(Context context, SQLiteDatabase database) {
        deleteCount = 0;
        Cursor cursor = null;
        final String[] projection = {COLUMNS[0]};
        final String selection = "gps_key != 0 AND "
                + DatabaseUtils.getFilterOutTrashedWhere("local_media");
        try {
            cursor = context.getContentResolver().query(getMigrateToUri(), projection,
                    selection, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                final ArrayList<String> dataList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    dataList.add(path);
                }
                BatchProcess<String> batchProcess = new BatchProcess<String>(dataList, 999) {
                    @NotNull
                    @Override
                    public List<String> processOneBatch(@NotNull List<? extends String> list) {
                        StringBuilder deleteBuilder = DatabaseUtils.getWhereForInKeyword(list, COLUMNS[0]);
                        String[] arrays = new String[list.size()];
                        list.toArray(arrays);
                        deleteCount += database.delete("local_media", deleteBuilder.toString(), arrays);
                        return new ArrayList<>();
                    }
                };
                //noinspection ResultOfMethodCallIgnored
                batchProcess.process();
            }
        } catch (Exception e) {
            ListJoiner.logErrorMessage("compareAndDeleteSameMedias, error: ", e, "g_db.LatLongMigrate");
        } finally {
            if (cursor != null) {
                cursor.close();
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
        return 32;
    }

    @Override
    public String getTag() {
        return "g_db.LatLongMigrate";
    }
}
