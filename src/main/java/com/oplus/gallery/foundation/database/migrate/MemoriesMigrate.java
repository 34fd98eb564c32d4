/*
 * Copies memory sets from the old memories database's metaset table into the MemoriesSet provider,
 * along with each set's media links into MemoriesSetmap. The work is split across overrides:
 * getOldSql counts and reads old rows, and buildContentValues turns each row into values.
 * insertOrUpdate inserts one set at a time, bulk-inserts the setmap rows that querySetmapOldTable
 * read for it, then removes the old row through deleteOldMedias. needMigrateCount and migrateTo
 * also include a MediaScoreMigrate, which runs only once no memories rows remain.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;

public class MemoriesMigrate extends BaseMigrate {
    /**
     * Column names in the new MemoriesSet table, with _id at position 0. Each name must sit at the
     * same position as its m_-prefixed column in getOldSql's select, because buildContentValues
     * uses one index both to read the cursor and to pick the key.
     */
    public static final String[] memoriesColumns = {"_id", "name", "type", "taken", "is_deleted", "group_id",
            "country", "city", "is_foreign", "start_time", "end_time", "cover_path", "theme", "music", "latitude",
            "longitude", "name_type", "is_notice"};
    /**
     * Each index is derived from the one before it, so the chain follows memoriesColumns order;
     * adding a column means extending the chain and putting its name at the matching spot in both
     * memoriesColumns and getOldSql.
     */
    public static final int nameIndex = DatabaseUtils.indexIncrease(0);
    public static final int typeIndex = DatabaseUtils.indexIncrease(nameIndex);
    public static final int takenIndex = DatabaseUtils.indexIncrease(typeIndex);
    public static final int isDeletedIndex = DatabaseUtils.indexIncrease(takenIndex);
    public static final int groupIdIndex = DatabaseUtils.indexIncrease(isDeletedIndex);
    public static final int countryIndex = DatabaseUtils.indexIncrease(groupIdIndex);
    public static final int cityIndex = DatabaseUtils.indexIncrease(countryIndex);
    public static final int isForeignIndex = DatabaseUtils.indexIncrease(cityIndex);
    public static final int startTimeIndex = DatabaseUtils.indexIncrease(isForeignIndex);
    public static final int endTimeIndex = DatabaseUtils.indexIncrease(startTimeIndex);
    public static final int coverPathIndex = DatabaseUtils.indexIncrease(endTimeIndex);
    public static final int themeIndex = DatabaseUtils.indexIncrease(coverPathIndex);
    public static final int musicIndex = DatabaseUtils.indexIncrease(themeIndex);
    public static final int latitudeIndex = DatabaseUtils.indexIncrease(musicIndex);
    public static final int longitudeIndex = DatabaseUtils.indexIncrease(latitudeIndex);
    public static final int nameTypeIndex = DatabaseUtils.indexIncrease(longitudeIndex);
    public static final int isNoticeIndex = DatabaseUtils.indexIncrease(nameTypeIndex);
    /**
     * Columns read from the old mediameta/setmap join and used as keys for MemoriesSetmap rows;
     * _data at position 0 has no index constant and is addressed as setmapColumns[0].
     */
    public static final String[] setmapColumns = {"_data", "invalid", "is_recycled", "set_id", "is_cover",
            "in_video", "tag_id"};
    /**
     * These only pick names from setmapColumns; toContentValuesList looks columns up by name, so
     * the select order in querySetmapOldTable does not have to match.
     */
    public static final int setmapInvalidIndex = DatabaseUtils.indexIncrease(0);
    public static final int setmapRecycledIndex = DatabaseUtils.indexIncrease(setmapInvalidIndex);
    public static final int setmapSetIdIndex = DatabaseUtils.indexIncrease(setmapRecycledIndex);
    public static final int setmapCoverIndex = DatabaseUtils.indexIncrease(setmapSetIdIndex);
    public static final int setmapInVideoIndex = DatabaseUtils.indexIncrease(setmapCoverIndex);
    public static final int setmapTagIdIndex = DatabaseUtils.indexIncrease(setmapInVideoIndex);

    @Override
    public String getOldDB() {
        return MigrateUtils.MEMORIES_DB;
    }

    @Override
    public int getTableType() {
        // This table's bit in the pref_db_migrate_type mask and part of its stat keys in
        // MigrateUtils; MigrateManager clears the bit once canMigrate reports nothing left.
        return 64;
    }

    @Override
    public Uri getMigrateToUri() {
        return GalleryStore.MemoriesSet.getContentUri();
    }

    /**
     * Joins mediameta to setmap on media_id for one set id. The cursor is closed by
     * try-with-resources, and any error is logged and rethrown, so insertOrUpdate catches it and
     * counts a failure.
     */
    public final ArrayList<ContentValues> querySetmapOldTable(SQLiteDatabase database, int setId) {
        try {
            try (Cursor query = database.rawQuery("select _data,invalid,is_recycled,set_id,is_cover,in_video,tag_id from mediameta,setmap where mediameta._id=setmap.media_id and set_id = "
                    + setId, null)) {
                return toContentValuesList(query);
            }
        } catch (Exception e) {
            ListJoiner.logErrorMessage("querySetmapOldTable, error: ", e, getTag());
            throw e;
        }
    }

    /**
     * Returns an empty list for a null or empty cursor. Otherwise it builds one ContentValues per
     * row, and invalid is normalised: 0 stays 0 and any other value, e.g. 1 or 5, becomes 2.
     */
    public final ArrayList<ContentValues> toContentValuesList(Cursor cursor) {
        ArrayList<ContentValues> arrayList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            int columnIndex = cursor.getColumnIndex(setmapColumns[0]);
            int columnIndex2 = cursor.getColumnIndex(setmapColumns[setmapInvalidIndex]);
            int columnIndex3 = cursor.getColumnIndex(setmapColumns[setmapRecycledIndex]);
            int columnIndex4 = cursor.getColumnIndex(setmapColumns[setmapSetIdIndex]);
            int columnIndex5 = cursor.getColumnIndex(setmapColumns[setmapCoverIndex]);
            int columnIndex6 = cursor.getColumnIndex(setmapColumns[setmapInVideoIndex]);
            int columnIndex7 = cursor.getColumnIndex(setmapColumns[setmapTagIdIndex]);
            while (cursor.moveToNext()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(setmapColumns[0], cursor.getString(columnIndex));
                if (cursor.getInt(columnIndex2) == 0) {
                    contentValues.put(setmapColumns[setmapInvalidIndex], (Integer) 0);
                } else {
                    contentValues.put(setmapColumns[setmapInvalidIndex], (Integer) 2);
                }
                CommonUtils.putIntColumn(cursor, columnIndex3, contentValues, setmapColumns[setmapRecycledIndex]);
                CommonUtils.putIntColumn(cursor, columnIndex4, contentValues, setmapColumns[setmapSetIdIndex]);
                CommonUtils.putIntColumn(cursor, columnIndex5, contentValues, setmapColumns[setmapCoverIndex]);
                CommonUtils.putIntColumn(cursor, columnIndex6, contentValues, setmapColumns[setmapInVideoIndex]);
                CommonUtils.putIntColumn(cursor, columnIndex7, contentValues, setmapColumns[setmapTagIdIndex]);
                arrayList.add(contentValues);
            }
        }
        return arrayList;
    }

    @Override
    public boolean canMigrate(Context context) {
        // Uses only the memories count from BaseMigrate, not the override below that adds
        // MediaScoreMigrate, so migrateTo can tell whether memories alone are finished.
        return super.needMigrateCount(context) > 0;
    }

    @Override
    public int compareAndDeleteSameMedias(Context context, SQLiteDatabase database) {
        // Reads only _id from the new table and puts every id into one IN list, e.g. ids 3 and 8
        // give "_id IN (3,8)". A null or empty result deletes nothing and returns 0; any error is
        // logged and also returns 0.
        String[] strArr = {memoriesColumns[0]};
        try (Cursor query = context.getContentResolver().query(getMigrateToUri(), strArr, null, null, null)) {
            if (query != null && query.getCount() > 0) {
                // remove old rows whose ids already exist in the new table
                StringBuilder newBuilderWithString = new StringBuilder();
                newBuilderWithString.append(memoriesColumns[0]);
                newBuilderWithString.append(" IN (");
                while (query.moveToNext()) {
                    newBuilderWithString.append(query.getInt(0)).append(",");
                }
                // Drops the trailing comma left by the loop; the count check above guarantees at
                // least one id.
                newBuilderWithString.deleteCharAt(newBuilderWithString.length() - 1);
                newBuilderWithString.append(')');
                return database.delete("metaset", newBuilderWithString.toString(), null);
            }
        } catch (Exception e) {
            ListJoiner.logErrorMessage("compareAndDeleteSameMedias, error: ", e, "g_db.MemoriesMigrate");
        }
        return 0;
    }

    @Override
    public int deleteOldMedias(Context context, SQLiteDatabase database, ContentValues[] toValues) {
        // Builds the same IN-list delete, taking ids from toValues; null or empty input returns 0
        // without touching the database. insertOrUpdate passes a single row, either after a
        // successful insert or after the failure counter reaches 3.
        int i = 0;
        if (toValues != null && toValues.length > 0) {
            StringBuilder newBuilderWithString = new StringBuilder();
            newBuilderWithString.append(memoriesColumns[0]);
            newBuilderWithString.append(" IN (");
            for (ContentValues contentValues : toValues) {
                newBuilderWithString.append(contentValues.getAsInteger(memoriesColumns[0])).append(",");
            }
            newBuilderWithString.deleteCharAt(newBuilderWithString.length() - 1);
            newBuilderWithString.append(')');
            GLog.d("g_db.MemoriesMigrate", "deleteOldMedias, where: " + newBuilderWithString.toString());
            i = database.delete("metaset", newBuilderWithString.toString(), null);
        }
        return i;
    }

    @Override
    public int insertOrUpdate(Context context, SQLiteDatabase database, ArrayList<ContentValues> arrayList) {
        // Consumes the caller's list by removing rows from the front until it is empty, and skips
        // null entries. Returns how many sets were inserted.
        if (arrayList.isEmpty()) {
            GLog.w(getTag(), "insertOrUpdate, toValues is empty.");
            return 0;
        }
        int i = 0;
        long currentTimeMillis = System.currentTimeMillis();
        ContentResolver contentResolver = context.getContentResolver();
        while (!arrayList.isEmpty()) {
            ContentValues contentValues = arrayList.remove(0);
            if (contentValues == null) {
                continue;
            }
            try {
                long currentTimeMillis2 = System.currentTimeMillis();
                int intValue = contentValues.getAsInteger(memoriesColumns[0]).intValue();
                // The setmap rows are read from the old database before the insert. If the set
                // insert returns null, no links are inserted, the old row is kept and the failure
                // counter is untouched, so the row stays for a later pass.
                ArrayList<ContentValues> querySetmapOldTable = querySetmapOldTable(database, intValue);
                Uri insert = contentResolver.insert(getMigrateToUri(), contentValues);
                ContentValues[] listToArray = DatabaseUtils.listToArray(querySetmapOldTable, querySetmapOldTable.size());
                int bulkInsert = insert != null ? contentResolver.bulkInsert(GalleryStore.MemoriesSetmap.getContentUri(), listToArray) : 0;
                GLog.d(getTag(), "insertOrUpdate, insertCount: " + bulkInsert + ", setId: " + intValue + ", size: " + querySetmapOldTable.size() + ", set and map time: " + (System.currentTimeMillis() - currentTimeMillis2));
                if (insert != null) {
                    long currentTimeMillis3 = System.currentTimeMillis();
                    // The old metaset row is deleted only after the new set was inserted, and each
                    // success resets the table's failure counter.
                    int deleteOldMedias = deleteOldMedias(context, database, new ContentValues[]{contentValues});
                    GLog.d(getTag(), "insertOrUpdate, delTime: " + (System.currentTimeMillis() - currentTimeMillis3) + ", deleteCount: " + deleteOldMedias + ", batchCount: " + getBatchCount(context));
                    i++;
                    MigrateUtils.resetFailedCount(context, getTableType());
                }
            } catch (Exception e) {
                // after repeated failures the old record is dropped so migration can move on
                if (MigrateUtils.incrementFailedCount(context, getTableType()) >= 3) {
                    deleteOldMedias(context, database, new ContentValues[]{contentValues});
                    MigrateUtils.resetFailedCount(context, getTableType());
                }
                GLog.e(getTag(), "insertOrUpdate, error: ", e);
            }
        }
        // Observers of both URIs are notified once per call, and only when at least one set was
        // inserted.
        if (i > 0) {
            context.getContentResolver().notifyChange(getMigrateToUri(), null);
            context.getContentResolver().notifyChange(GalleryStore.MemoriesSetmap.getContentUri(), null);
        }
        ListJoiner.logElapsedSince(currentTimeMillis, LogMessageBuilder.newBuilderWithInt("insertOrUpdate, migrateCnt: ", i, ", migrate time: "), getTag());
        return i;
    }

    @Override
    public int needMigrateCount(Context context) {
        // Adds MediaScoreMigrate's pending count to the memories count, e.g. 10 sets and 4 scores
        // give 14, so MigrateManager starts this migrator if either has work.
        int needMigrateCount = super.needMigrateCount(context);
        int needMigrateCount2 = needMigrateCount + new MediaScoreMigrate().needMigrateCount(context);
        ArrayListSizeAppender.logDebug("all needMigrateCount, count: ", needMigrateCount2, getTag());
        return needMigrateCount2;
    }

    @Override
    public int migrateTo(Context context) {
        // MediaScoreMigrate runs only when canMigrate finds no memories rows left after the base
        // migration. Otherwise only the memories count is returned, and scores wait for a later
        // pass.
        int migrateTo = super.migrateTo(context);
        BaseMigrate migrate = new MediaScoreMigrate();
        return !canMigrate(context) ? migrateTo + migrate.migrateTo(context) : migrateTo;
    }

    @Override
    public String getOldSql(boolean queryCount) {
        // The select order must match memoriesColumns, with _id first and every other column
        // carrying the old table's m_ prefix.
        return queryCount ? "select count(*) from metaset" : "select _id,m_name,m_type,m_taken,m_is_deleted,m_group_id,m_country,m_city,m_is_foreign,m_start_time,m_end_time,m_cover_path,m_theme,m_music,m_latitude,m_longitude,m_name_type,m_is_notice from metaset";
    }

    @Override
    public ContentValues buildContentValues(Cursor c) {
        // Reads by position as set by getOldSql and writes under the new names without the m_
        // prefix. Times are stored as longs, coordinates as floats and text columns as strings.
        ContentValues contentValues = new ContentValues();
        CommonUtils.putIntColumn(c, 0, contentValues, memoriesColumns[0]);
        contentValues.put(memoriesColumns[nameIndex], c.getString(nameIndex));
        CommonUtils.putIntColumn(c, typeIndex, contentValues, memoriesColumns[typeIndex]);
        contentValues.put(memoriesColumns[takenIndex], Long.valueOf(c.getLong(takenIndex)));
        CommonUtils.putIntColumn(c, isDeletedIndex, contentValues, memoriesColumns[isDeletedIndex]);
        contentValues.put(memoriesColumns[groupIdIndex], c.getString(groupIdIndex));
        contentValues.put(memoriesColumns[countryIndex], c.getString(countryIndex));
        contentValues.put(memoriesColumns[cityIndex], c.getString(cityIndex));
        CommonUtils.putIntColumn(c, isForeignIndex, contentValues, memoriesColumns[isForeignIndex]);
        contentValues.put(memoriesColumns[startTimeIndex], Long.valueOf(c.getLong(startTimeIndex)));
        contentValues.put(memoriesColumns[endTimeIndex], Long.valueOf(c.getLong(endTimeIndex)));
        contentValues.put(memoriesColumns[coverPathIndex], c.getString(coverPathIndex));
        contentValues.put(memoriesColumns[themeIndex], c.getString(themeIndex));
        contentValues.put(memoriesColumns[musicIndex], c.getString(musicIndex));
        contentValues.put(memoriesColumns[latitudeIndex], Float.valueOf(c.getFloat(latitudeIndex)));
        contentValues.put(memoriesColumns[longitudeIndex], Float.valueOf(c.getFloat(longitudeIndex)));
        CommonUtils.putIntColumn(c, nameTypeIndex, contentValues, memoriesColumns[nameTypeIndex]);
        CommonUtils.putIntColumn(c, isNoticeIndex, contentValues, memoriesColumns[isNoticeIndex]);
        return contentValues;
    }

    @Override
    public String getTag() {
        return "g_db.MemoriesMigrate";
    }
}
