/*
 * Moves OCR page records from the pages table of ocr.db into the table behind
 * GalleryStore.OcrPages, as one BaseMigrate subclass. getOldSql supplies a count query and a row
 * query over the five names in columns. buildContentValues turns each old row into values keyed by
 * those same names, and getMigrateToUri names the destination. deleteOldMedias and
 * compareAndDeleteSameMedias both remove old rows by _data: they gather the paths, delete them in
 * batches and add each batch's result to the inherited deleteCount field.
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

/**
 * 将 ocr.db 中 pages 表的数据迁移到新库
 */
public class OcrPagesMigrate extends BaseMigrate {
    /**
     * 需要迁移到newDb的字段
     */
    public static final String[] columns = new String[]{
            "_data",
            "invalid",
            "is_recycled",
            "content",
            "is_sync"
    };

    /**
     * Each index is derived from the one before it, so this chain must keep the same order as
     * columns. columns[0] (_data) is used directly without an index.
     */
    public static final int invalidIndex = DatabaseUtils.indexIncrease(0);
    public static final int recycledIndex = DatabaseUtils.indexIncrease(invalidIndex);
    public static final int contentIndex = DatabaseUtils.indexIncrease(recycledIndex);
    public static final int syncIndex = DatabaseUtils.indexIncrease(contentIndex);

    @Override
    public String getTag() {
        return "g_db.OcrPagesMigrate";
    }

    @Override
    public int getTableType() {
        return 1024;
    }

    @Override
    public String getOldDB() {
        return "ocr.db";
    }

    @Override
    public String getOldSql(boolean isCount) {
        if (isCount) {
            // With isCount the query returns a single row holding count(*). The row query below
            // selects exactly the names in columns.
            return "select count(*) from pages";
        }
        return "select _data,invalid,is_recycled,content,is_sync from pages";
    }

    @Override
    @SuppressLint("Range")
    public ContentValues buildContentValues(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(columns[0],
                cursor.getString(cursor.getColumnIndex(columns[0])));
        // invalid字段过滤处理
        if (cursor.getInt(cursor.getColumnIndex(columns[invalidIndex])) == 0) {
            contentValues.put(columns[invalidIndex], 0);
        } else {
            contentValues.put(columns[invalidIndex], 2);
        }
        ListJoiner.putInt(cursor, columns[recycledIndex], contentValues, columns[recycledIndex]);
        contentValues.put(columns[contentIndex],
                cursor.getString(cursor.getColumnIndex(columns[contentIndex])));
        ListJoiner.putInt(cursor, columns[syncIndex], contentValues, columns[syncIndex]);
        return contentValues;
    }

    @Override
    public Uri getMigrateToUri() {
        return GalleryStore.OcrPages.getContentUri();
    }

    @Override
    public int deleteOldMedias(Context context, SQLiteDatabase database, ContentValues[] contentValues) {
        // deleteCount is a field rather than a local because the anonymous BatchProcess below adds
        // to it, and a Java inner class cannot assign a captured local. It is reset first so a
        // previous call's total is not carried over.
        deleteCount = 0;
        // With null or empty input nothing is deleted and 0 is returned.
        if (contentValues != null && contentValues.length > 0) {
            List<String> dataList = new ArrayList<>();
            for (ContentValues contentValue : contentValues) {
                dataList.add(contentValue.getAsString(columns[0]));
            }
            // Paths go in batches of at most 999 because each one is bound as a separate argument,
            // matching whereArgs' size, and 999 is SQLite's classic default limit on bound
            // parameters per statement.
            new BatchProcess<String>(dataList, 999) {
                @Override
                @NotNull
                public List<String> processOneBatch(@NotNull List<? extends String> batch) {
                    StringBuilder whereClause = DatabaseUtils.getWhereForInKeyword(batch, columns[0]);
                    String[] whereArgs = new String[batch.size()];
                    deleteCount += database.delete("pages", whereClause.toString(), batch.toArray(whereArgs));
                    // No per-batch result is needed, so an empty list is returned.
                    return new ArrayList<>();
                }
            }.process();
        }
        return deleteCount;
    }

    /**
     * 删除 database 的 pages 表中 _data 已存在于迁移目标表的记录
     * @param context 上下文
     * @param database 要删除重复记录的库
     */
    @Override
    public int compareAndDeleteSameMedias(Context context, SQLiteDatabase database) {
        deleteCount = 0;
        String[] projection = {columns[0]};

        // Reads every _data already present in the target through the ContentResolver;
        // try-with-resources closes the cursor on every path.
        try (Cursor newCursor = context.getContentResolver().query(
                getMigrateToUri(),
                projection,
                null,
                null,
                null)) {
            // A null or empty target deletes nothing, and the reset count of 0 is returned.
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
                                columns[0]);
                        String[] whereArgs = new String[batch.size()];
                        deleteCount += database.delete(
                                "pages",
                                whereClause.toString(),
                                batch.toArray(whereArgs));
                        return new ArrayList<>();
                    }
                }.process();
            }
        } catch (Exception e) {
            // A failure in any batch is only logged, and deletions from batches that already ran
            // stay counted: if the second batch throws after the first removed 999 rows, 999 is
            // returned.
            ListJoiner.logError("compareAndDeleteSameMedias, error: ", e, getTag());
        }
        return deleteCount;
    }
}
