/*
 * Moves album set rows, bucket_id and attribute, from the albumset_user_set table of albums.db
 * into the table behind GalleryStore.OtherAlbumSet, with a fixed batch size of 100. Both columns
 * are copied as integers by cursor position. Old rows are removed by bucket_id with a single
 * delete whose IN list is written as literal integers instead of bound arguments.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.StringBuilderHelper;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;

/**
 * 将 albums.db 中 albumset_user_set 表的数据迁移到新库
 */
public class OtherAlbumSetMigrate extends BaseMigrate {
    /**
     * 需要迁移到newDb的字段
     */
    public static final String[] columns = new String[]{
            "bucket_id",
            "attribute"
    };

    /**
     * Position of attribute in columns and in the row query, derived from 0 for bucket_id.
     */
    public static final int attributeIndex = DatabaseUtils.indexIncrease(0);

    @Override
    public String getTag() {
        return "g_db.OtherAlbumSetMigrate";
    }

    @Override
    public int getTableType() {
        return 4;
    }

    @Override
    public String getOldDB() {
        return "albums.db";
    }

    @Override
    public String getOldSql(boolean isCount) {
        if (isCount) {
            return "select count(*) from albumset_user_set";
        }
        return "select bucket_id,attribute from albumset_user_set";
    }

    @Override
    public ContentValues buildContentValues(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        // Columns are read by position, so this relies on getOldSql selecting bucket_id first and
        // attribute second.
        CommonUtils.putIntColumn(cursor, 0, contentValues, columns[0]);
        CommonUtils.putIntColumn(cursor, attributeIndex, contentValues, columns[attributeIndex]);
        return contentValues;
    }

    @Override
    public int getBatchCount(Context context) {
        // Fixed at 100 rows per batch, whatever the context.
        return 100;
    }

    @Override
    public Uri getMigrateToUri() {
        return GalleryStore.OtherAlbumSet.getContentUri();
    }

    @Override
    public int deleteOldMedias(Context context, SQLiteDatabase database, ContentValues[] contentValues) {
        int migrateToDelCount = 0;
        // The length check guarantees at least one id is appended, so deleteCharAt below drops a
        // trailing comma and never the opening parenthesis.
        if (contentValues != null && contentValues.length > 0) {
            StringBuilder whereClause = new StringBuilder();
            StringBuilderHelper.append(whereClause, columns[0], " IN ", "(");
            for (ContentValues value : contentValues) {
                // Ids are written straight into the SQL text. For bucket ids 5 and 9 the clause
                // becomes bucket_id IN (5,9), which is why delete gets null arguments.
                whereClause.append(value.getAsInteger(columns[0])).append(",");
            }
            whereClause.deleteCharAt(whereClause.length() - 1).append(")");
            migrateToDelCount = database.delete("albumset_user_set", whereClause.toString(), null);
        }
        return migrateToDelCount;
    }

    /**
     * 排重规则：删除 database 中 bucket_id 已存在于迁移目标表的数据
     *
     * @param      context  上下文
     * @param      database 要删除重复数据的库
     */
    @Override
    public int compareAndDeleteSameMedias(Context context, SQLiteDatabase database) {
        String[] projection = new String[]{columns[0]};

        try (Cursor newCursor = context.getContentResolver().query(
                getMigrateToUri(),
                projection,
                null,
                null,
                null);) {
            // A null or empty target gives nothing to compare, so 0 is returned without touching
            // database.
            if (newCursor == null || newCursor.getCount() <= 0) {
                return 0;
            }
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(columns[0]).append(" IN ").append("(");

            // All target ids go into one IN list, with no batching. The positive getCount above
            // ensures at least one id is present before the trailing comma is dropped.
            while (newCursor.moveToNext()) {
                whereClause.append(newCursor.getInt(0)).append(",");
            }
            whereClause.deleteCharAt(whereClause.length() - 1).append(")");
            int deleteCount = database.delete(
                    "albumset_user_set",
                    whereClause.toString(),
                    null);
            return deleteCount;
        } catch (Exception e) {
            // Errors are logged and fall through to return 0.
            ListJoiner.logError("compareAndDeleteSameMedias, error: ", e, getTag());
        }
        return 0;
    }
}
