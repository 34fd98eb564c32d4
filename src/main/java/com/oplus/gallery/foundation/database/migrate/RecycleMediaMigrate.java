/*
 * Moves recycle-bin media records into the table behind MigrateMediaStore.RecycleMedia from two
 * sources. One source is the inherited BaseMigrate steps, configured by getOldDB and getOldSql;
 * the other is a database whose name starts with external_recycle-. canMigrate, needMigrateCount
 * and migrateTo each combine the inherited result with the external database. migrateTo handles
 * the external database first, deletes it once its count drops to zero, then runs the inherited
 * migration. buildContentValues renames paths so that old _data becomes _recycle_data and old
 * original_data becomes _data, and batch size shrinks as recorded failures grow.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.database.migrate.store.MigrateMediaStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.tracing.helper.DbTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 将回收站 files 表的数据迁移到新库，同时迁移外部回收站数据库中的数据
 */
public class RecycleMediaMigrate extends BaseMigrate {
    /**
     * 需要迁移到newDb的字段
     */
    public static final String[] columns = new String[]{
            "_recycle_data",
            "date_recycled",
            "_data",
            "_size",
            "date_added",
            "date_modified",
            "datetaken",
            "mime_type",
            "title",
            "_display_name",
            "orientation",
            "latitude",
            "longitude",
            "bucket_id",
            "duration",
            "resolution",
            "media_type",
            "width",
            "height",
            "cshot_id",
            "tagflags"
    };
    /**
     * Each index derives from the previous one, so this chain must follow the order of columns.
     * These are target names: position 0 is _recycle_data and dataIndex is _data, and both are
     * filled from differently named old columns.
     */
    public static final int dateRecycledIndex = DatabaseUtils.indexIncrease(0);
    public static final int dataIndex = DatabaseUtils.indexIncrease(dateRecycledIndex);
    public static final int sizeIndex = DatabaseUtils.indexIncrease(dataIndex);
    public static final int dateAddedIndex = DatabaseUtils.indexIncrease(sizeIndex);
    public static final int dateModifiedIndex = DatabaseUtils.indexIncrease(dateAddedIndex);
    public static final int dateTakenIndex = DatabaseUtils.indexIncrease(dateModifiedIndex);
    public static final int mimeTypeIndex = DatabaseUtils.indexIncrease(dateTakenIndex);
    public static final int titleIndex = DatabaseUtils.indexIncrease(mimeTypeIndex);
    public static final int displayNameIndex = DatabaseUtils.indexIncrease(titleIndex);
    public static final int orientationIndex = DatabaseUtils.indexIncrease(displayNameIndex);
    public static final int latitudeIndex = DatabaseUtils.indexIncrease(orientationIndex);
    public static final int longitudeIndex = DatabaseUtils.indexIncrease(latitudeIndex);
    public static final int bucketIdIndex = DatabaseUtils.indexIncrease(longitudeIndex);
    public static final int durationIndex = DatabaseUtils.indexIncrease(bucketIdIndex);
    public static final int resolutionIndex = DatabaseUtils.indexIncrease(durationIndex);
    public static final int mediaTypeIndex = DatabaseUtils.indexIncrease(resolutionIndex);
    public static final int widthIndex = DatabaseUtils.indexIncrease(mediaTypeIndex);
    public static final int heightIndex = DatabaseUtils.indexIncrease(widthIndex);
    public static final int cshotIdIndex = DatabaseUtils.indexIncrease(heightIndex);
    public static final int tagflagsIndex = DatabaseUtils.indexIncrease(cshotIdIndex);

    @Override
    public String getTag() {
        return "g_db.RecycleMediaMigrate";
    }

    @Override
    public int getTableType() {
        return 1;
    }

    @Override
    public String getOldDB() {
        return "interal_recycle.db";
    }

    @Override
    public String getOldSql(boolean isCount) {
        if (isCount) {
            return "select count(*) from files";
        }
        // The old table is read by column name, not position. Here _data comes first and
        // original_data third, and buildContentValues renames both.
        return "select _data,date_recycled,original_data,_size,date_added,date_modified,datetaken,mime_type," +
                "title,_display_name,orientation,latitude,longitude,bucket_id,duration,resolution," +
                "media_type,width,height,cshot_id,tagflags from files";
    }

    @Override
    @SuppressLint("Range")
    public ContentValues buildContentValues(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        // Renaming step: old _data is stored as _recycle_data here, and old original_data as _data
        // on the line after next. Every other column keeps its name.
        contentValues.put(columns[0],
                cursor.getString(cursor.getColumnIndex("_data")));
        contentValues.put(columns[dateRecycledIndex],
                cursor.getLong(cursor.getColumnIndex(columns[dateRecycledIndex])));
        contentValues.put(columns[dataIndex], cursor.getString(cursor.getColumnIndex("original_data")));
        contentValues.put(columns[sizeIndex], cursor.getLong(cursor.getColumnIndex(columns[sizeIndex])));
        contentValues.put(columns[dateAddedIndex], cursor.getLong(cursor.getColumnIndex(columns[dateAddedIndex])));
        contentValues.put(columns[dateModifiedIndex], cursor.getLong(cursor.getColumnIndex(columns[dateModifiedIndex])));
        contentValues.put(columns[dateTakenIndex], cursor.getLong(cursor.getColumnIndex(columns[dateTakenIndex])));
        contentValues.put(columns[mimeTypeIndex], cursor.getString(cursor.getColumnIndex(columns[mimeTypeIndex])));
        contentValues.put(columns[titleIndex], cursor.getString(cursor.getColumnIndex(columns[titleIndex])));
        contentValues.put(columns[displayNameIndex], cursor.getString(cursor.getColumnIndex(columns[displayNameIndex])));
        ListJoiner.putInt(cursor, columns[orientationIndex], contentValues, columns[orientationIndex]);
        contentValues.put(columns[latitudeIndex], cursor.getDouble(cursor.getColumnIndex(columns[latitudeIndex])));
        contentValues.put(columns[longitudeIndex], cursor.getDouble(cursor.getColumnIndex(columns[longitudeIndex])));
        ListJoiner.putInt(cursor, columns[bucketIdIndex], contentValues, columns[bucketIdIndex]);
        ListJoiner.putInt(cursor, columns[durationIndex], contentValues, columns[durationIndex]);
        contentValues.put(columns[resolutionIndex], cursor.getString(cursor.getColumnIndex(columns[resolutionIndex])));
        ListJoiner.putInt(cursor, columns[mediaTypeIndex], contentValues, columns[mediaTypeIndex]);
        ListJoiner.putInt(cursor, columns[widthIndex], contentValues, columns[widthIndex]);
        ListJoiner.putInt(cursor, columns[heightIndex], contentValues, columns[heightIndex]);
        ListJoiner.putInt(cursor, columns[cshotIdIndex], contentValues, columns[cshotIdIndex]);
        contentValues.put(columns[tagflagsIndex], cursor.getInt(cursor.getColumnIndex(columns[tagflagsIndex])));

        // Called only after every column is filled, so it sees the complete set of values.
        DatabaseUtils.computeDataValues(contentValues);
        return contentValues;
    }

    @Override
    public boolean canMigrate(Context context) {
        // The external count runs even when the inherited check is already true, because it is a
        // separate statement. The result is true if either source has rows.
        boolean canMigrate = super.canMigrate(context);
        // 外部回收站数据库需要单独查询
        boolean externalCanMigrate = countExternalMigrate(context) > 0;
        canMigrate |= externalCanMigrate;
        LogAndStringHelper.logBoolean("canMigrate, result: ", canMigrate, getTag());
        return canMigrate;
    }

    @Override
    public int migrateTo(Context context) {
        // Holds the external database's count. It stays 0 if that database is absent, cannot be
        // opened, or anything throws before insertOrUpdate returns.
        int migrateCount1 = 0;
        int migrateCount2;
        GLog.d(getTag(), "externalMigrateTo, start");
        String externalRecycleDb = getExternalDb(context);
        SQLiteDatabase oldDb = null;
        Cursor oldCursor = null;
        boolean hasExternalDb = true;
        try {
            oldDb = DatabaseUtils.openDatabase(context, externalRecycleDb);
            if (null == oldDb) {
                // hasExternalDb only decides whether the external count is logged below.
                hasExternalDb = false;
                GLog.w(getTag(), "externalMigrateTo, external database is null, no need to migrate. externalDb: "
                        + externalRecycleDb);
            } else {
                long startQuery = System.currentTimeMillis();
                oldCursor = queryOldTable(oldDb, false);
                GLog.d(getTag(), "externalMigrateTo, getCount: "
                        + (oldCursor == null ? null : oldCursor.getCount())
                        + ", query time: " + (System.currentTimeMillis() - startQuery));
                // All rows of the external files table are built and inserted in one
                // insertOrUpdate call against oldDb.
                ArrayList<ContentValues> migrateContentValues = buildFullValues(oldCursor);
                migrateCount1 = insertOrUpdate(context, oldDb, migrateContentValues);
            }
        } catch (Exception e) {
            // External failures are tracked and logged but do not stop the inherited migration
            // that follows.
            DbTrackHelper.trackMigrateError(getTableType(), e);
            GLog.w(getTag(), "externalMigrateTo, error: " + e);
        } finally {
            IOUtils.closeQuietly(oldCursor);
            IOUtils.closeQuietly(oldDb);
        }
        if (hasExternalDb) {
            CommonUtils2.logDebug("externalMigrateTo, migrateCnt: ", migrateCount1, getTag());
        }

        // 外部回收站数据库已无待迁移数据时删除
        int externalCanBeMigrateCount = countExternalMigrate(context);
        if (externalCanBeMigrateCount <= 0) {
            DatabaseUtils.deleteDatabase(context, getExternalDb(context));
        }

        // The inherited migration runs last, and its count is added to the external one: 12
        // external rows plus 30 inherited rows return 42.
        migrateCount2 = super.migrateTo(context);
        int count = migrateCount1 + migrateCount2;

        CommonUtils2.logDebug("migrateTo, migrateCnt: ", count, getTag());
        return count;
    }

    @Override
    public int needMigrateCount(Context context) {
        int needMigrateCount = super.needMigrateCount(context);
        // Sums both sources, matching what migrateTo processes.
        int count = countExternalMigrate(context) + needMigrateCount;
        CommonUtils2.logDebug("needMigrateCount, cnt: ", count, getTag());
        return count;
    }

    @Override
    public int getBatchCount(Context context) {
        // 根据失败次数缩小每批导入的数量
        int failedCount = MigrateUtils.getFailedCount(context, getTableType());
        // Batch size is 100 divided by one more than the failure count: 0 failures give 100, 1
        // gives 50, 2 give 33 and 3 give 25.
        return failedCount > 0 ? 100 / (failedCount+1) : 100;
    }

    @Override
    public Uri getMigrateToUri() {
        return MigrateMediaStore.RecycleMedia.getContentUri();
    }

    @Override
    public int deleteOldMedias(Context context, SQLiteDatabase database, ContentValues[] contentValues) {
        // A field rather than a local, so the anonymous batch class can add to it, and reset on
        // each call.
        deleteCount = 0;
        if(contentValues!=null && contentValues.length>0){
            List<String> dataList = new ArrayList<>();
            for (ContentValues contentValue : contentValues) {
                // These values carry the old _data under _recycle_data (see buildContentValues),
                // so that key is matched against the old files._data column.
                dataList.add(contentValue.getAsString(columns[0]));
            }
            // Batches of at most 999 keep each IN clause within SQLite's classic default of 999
            // bound parameters, one per path.
            new BatchProcess<String>(dataList, 999) {
                @Override
                @NotNull
                public List<String> processOneBatch(@NotNull List<? extends String> batch) {
                    StringBuilder whereClause = DatabaseUtils.getWhereForInKeyword(
                            batch,
                            "_data");
                    String[] whereArgs = new String[batch.size()];
                    deleteCount += database.delete(
                            "files",
                            whereClause.toString(),
                            batch.toArray(whereArgs));
                    return new ArrayList<>();
                }
            }.process();
        }
        return deleteCount;
    }

    /**
     * 删除 database 的 files 表中 _data 已作为 _recycle_data 存在于迁移目标表的记录
     * @param context 上下文
     * @param database 要删除重复记录的库
     */
    @Override
    public int compareAndDeleteSameMedias(Context context, SQLiteDatabase database) {
        // Reset on each call because the batches below add into the shared field.
        deleteCount = 0;
        String[] projection = {columns[0]};
        // Reads every _recycle_data in the target and compares it with the old _data column, which
        // is the same mapping buildContentValues applies.
        try (Cursor newCursor = context.getContentResolver().query(
                getMigrateToUri(),
                projection,
                null,
                null,
                null)) {
            // A null or empty target deletes nothing and returns 0.
            if (newCursor != null && newCursor.getCount() > 0) {
                List<String> dataList = new ArrayList<>();
                while (newCursor.moveToNext()) {
                    dataList.add(newCursor.getString(0));
                }
                new BatchProcess<String>(dataList, 999) {

                    @NotNull
                    @Override
                    public List<String> processOneBatch(@NotNull List<? extends String> batch) {
                        StringBuilder whereClause = DatabaseUtils.getWhereForInKeyword(
                                batch,
                                "_data");
                        String[] whereArgs = new String[batch.size()];
                        deleteCount += database.delete(
                                "files",
                                whereClause.toString(),
                                batch.toArray(whereArgs));
                        return new ArrayList<>();
                    }
                }.process();
            }
        } catch (Exception e) {
            // Errors are logged, and deletions from batches that already finished stay in the
            // returned count.
            GLog.e(getTag(), "compareAndDeleteSameMedias, error: ", e);
        }
        return deleteCount;
    }

    /**
     * 查询外部回收站数据库中待迁移的数量
     * @param context 上下文
     * @return 待迁移数量
     */
    public final int countExternalMigrate(Context context) {
        String externalRecycleDb = getExternalDb(context);
        SQLiteDatabase oldDb = null;
        Cursor cursor = null;
        int count = 0;
        try {
            // Returns 0 when no external database can be opened or the query throws. Otherwise it
            // returns the first column of the first row.
            oldDb = DatabaseUtils.openDatabase(context, externalRecycleDb);
            if (null == oldDb) {
                GLog.w(getTag(), "externalMigrateCount, external database is null, no need to migrate. externalDb: "
                        + externalRecycleDb);
                return 0;
            }
            // true is passed as isCount, and only the first value of the first row is read as the
            // count.
            cursor = queryOldTable(oldDb, true);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
                GLog.d(getTag(), "externalMigrateCount, count: " + count);
            }
        } catch (Exception e) {
            DbTrackHelper.trackMigrateError(getTableType(), e);
            GLog.w(getTag(), "externalMigrateCount, error: " + e);
        } finally {
            // Also runs on the early return above, closing whichever of cursor and oldDb were
            // opened.
            IOUtils.closeQuietly(new Closeable[]{cursor, oldDb});
        }
        return count;
    }


    /**
     * 查找名称以 external_recycle- 开头的外部回收站数据库
     * @param context 上下文
     * @return 外部回收站数据库名，不存在时为 null
     */
    public final String getExternalDb(Context context) {
        String externalRecycleDb = null;

        try {
            // databaseList gives the names of the app's private databases. The first name starting
            // with external_recycle- is taken and any later matches are ignored.
            String[] oldDatabaseNames = context.databaseList();
            if (oldDatabaseNames != null && oldDatabaseNames.length > 0) {
                for (String oldDatabaseName : oldDatabaseNames) {
                    if (!TextUtils.isEmpty(oldDatabaseName)
                            && oldDatabaseName.startsWith("external_recycle-")) {
                        externalRecycleDb = oldDatabaseName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and null is returned, the same result as when no name matches.
            CommonUtils.logWarning("getExternalDB, error: ", e, getTag());
        }
        LogAndStringHelper.logDebug("getExternalDB, externalRecycleDb: ", externalRecycleDb, getTag());
        return externalRecycleDb;
    }
}
