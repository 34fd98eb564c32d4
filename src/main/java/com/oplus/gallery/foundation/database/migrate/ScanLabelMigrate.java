/*
 * Moves scene-label rows from the labels table of the old tags.db into the gallery's scan-label
 * store, following the same steps as the face migration with fewer columns. Each old row is read
 * by column name, media_type and invalid are converted, and the remaining columns are copied under
 * unchanged names. Rows are later removed from the old table by _id: either those just migrated or
 * those already present in the new store.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;

/**
 * 扫描标签信息迁移
 */
public class ScanLabelMigrate extends BaseMigrate {
    private static final String TAG = "g_db.ScanLabelMigrate";

    /**
     * The array order must match the chained index constants below, which start from 0 for _id.
     */
    public static final String[] columnNames = {"_id", "_data", "media_type", "invalid", "is_recycled",
            "scene_id", "score", "is_sync"};

    public static final int dataIndex = DatabaseUtils.indexIncrease(0);
    public static final int mediaTypeIndex = DatabaseUtils.indexIncrease(dataIndex);
    public static final int invalidIndex = DatabaseUtils.indexIncrease(mediaTypeIndex);
    public static final int isRecycledIndex = DatabaseUtils.indexIncrease(invalidIndex);
    public static final int sceneIdIndex = DatabaseUtils.indexIncrease(isRecycledIndex);
    public static final int scoreIndex = DatabaseUtils.indexIncrease(sceneIdIndex);
    public static final int isSyncIndex = DatabaseUtils.indexIncrease(scoreIndex);

    @Override
    public int getTableType() {
        return 512;
    }

    @SuppressLint("Range")
    @Override
    public ContentValues buildContentValues(final Cursor cursor) {
        ContentValues values = new ContentValues();
        // Columns are looked up by name because getOldSql selects *, so their positions in the
        // cursor are not fixed here.
        values.put(columnNames[0], cursor.getString(cursor.getColumnIndex(columnNames[0])));
        values.put(columnNames[dataIndex], cursor.getString(cursor.getColumnIndex(columnNames[dataIndex])));
        int mediaTypeColumnIndex = cursor.getColumnIndex(columnNames[mediaTypeIndex]);
        // A value of -1 means the old table lacks media_type, and the key is then omitted.
        if (mediaTypeColumnIndex != -1) {
            int oldType = cursor.getInt(mediaTypeColumnIndex);
            // 旧数据库的 media_type 为 4 时转为 3，其余转为 1
            int newType = 1;
            if (oldType == 4) {
                newType = 3;
            }
            values.put(columnNames[mediaTypeIndex], newType);
        }
        // Any nonzero invalid becomes 2, so 0 stays 0 and 3 becomes 2.
        int invalid = cursor.getInt(cursor.getColumnIndex(columnNames[invalidIndex]));
        if (invalid == 0) {
            values.put(columnNames[invalidIndex], 0);
        } else {
            values.put(columnNames[invalidIndex], 2);
        }
        VisionLogHelper.putColumnInt(cursor, columnNames[isRecycledIndex], values, columnNames[isRecycledIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[sceneIdIndex], values, columnNames[sceneIdIndex]);
        // score is read as a float, while scene_id, is_recycled and is_sync go through
        // putColumnInt with the same old and new name.
        values.put(columnNames[scoreIndex], cursor.getFloat(cursor.getColumnIndex(columnNames[scoreIndex])));
        VisionLogHelper.putColumnInt(cursor, columnNames[isSyncIndex], values, columnNames[isSyncIndex]);
        return values;
    }

    @Override
    public int deleteOldMedias(final Context context, final SQLiteDatabase db, final ContentValues[] contentValues) {
        int deleteCount = 0;
        if (contentValues != null && contentValues.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Ids are written as integers into the SQL text, for example _id IN (3,7);
            // buildContentValues stored _id as a string, and getAsInteger parses it back.
            stringBuilder.append(columnNames[0]).append(" IN ").append("(");
            for (ContentValues value : contentValues) {
                stringBuilder.append(value.getAsInteger(columnNames[0])).append(",");
            }
            // The trailing comma is trimmed before the list is closed, and the non-empty guard
            // keeps the trim from removing the opening parenthesis.
            deleteCount =
                    db.delete("labels", stringBuilder.deleteCharAt(stringBuilder.length() - 1).append(")").toString(), null);
        }
        return deleteCount;
    }

    @Override
    public String getOldDB() {
        return "tags.db";
    }

    @Override
    public String getOldSql(final boolean onlyCounting) {
        return onlyCounting ? "select count(*) from labels" : "select * from labels";
    }

    @Override
    public Uri getMigrateToUri() {
        return GalleryStore.ScanLabel.getContentUri();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int compareAndDeleteSameMedias(final Context context, final SQLiteDatabase db) {
        String[] projection = new String[]{columnNames[0]};
        // Every _id in the new store is collected and removed from the old labels table in one
        // statement; getCount() > 0 ensures at least one id comes before the trimmed comma.
        try (Cursor cursor = context.getContentResolver().query(getMigrateToUri(), projection, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append(columnNames[0]).append(" IN ").append("(");
                while (cursor.moveToNext()) {
                    builder.append(cursor.getInt(0)).append(",");
                }
                return db.delete("labels", builder.deleteCharAt(builder.length()-1).append(")").toString(), null);
            }
        } catch (Exception e) {
            // Errors are logged, and the method then returns 0.
            VisionLogHelper.logErrorMessage("compareAndDeleteSameMedias, error: ", e, TAG);
        }
        return 0;
    }
}
