/*
 * Moves all rows of the ocr_pages table into the table behind GalleryStore.OcrPages. migrateTo
 * reads every old row through queryOldTable and passes the cursor to the inherited buildFullValues
 * and insertOrUpdate. It returns their result, or 0 if the read or the write fails.
 * buildContentValues maps one row using the projection indices in the companion object.
 * deleteOldMedias drops ocr_pages, so it has to run after migrateTo has read the rows. Once the
 * table is dropped, needMigrateCount and queryOldTable catch the failure and return 0 and null.
 */
package com.oplus.gallery.foundation.database.migrate

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.oplus.aiunit.vision.DbReqHelper
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog

class OcrPagesV2Migrate : BaseMigrate() {

    override fun getTableType(): Int = 32768

    override fun getTag(): String = TAG

    override fun getOldDB(): String? = null

    override fun getOldSql(isOtherDb: Boolean): String? = null

    override fun getMigrateToUri(): Uri = GalleryStore.OcrPages.getContentUri()

    override fun migrateTo(context: Context?): Int {
        GLog.d(TAG, 3, "migrateTo, start")
        var count = 0
        try {
            val start = System.currentTimeMillis()
            // use closes the cursor even when insertOrUpdate throws; a null cursor skips the write
            // and leaves count at 0.
            queryOldTable(null, false)?.use { cursor ->
                GLog.d(
                    TAG, 3,
                    "migrateTo, need migrate count: ${cursor.count}, " +
                    "query time: ${System.currentTimeMillis() - start}"
                )
                count = insertOrUpdate(context, null, buildFullValues(cursor))
            }
        } catch (throwable: Throwable) {
            GLog.e(TAG, 3, "migrateTo, error: ", throwable)
        }
        return count
    }

    override fun needMigrateCount(context: Context): Int {
        return try {
            // Counts every row of the old table with no filter, matching queryOldTable, which also
            // reads all rows.
            RawQueryReq.Builder<Int>().setDaoType(0).setTableType(20)
                .setConvert(CountAllConvert()).setQuerySql("SELECT COUNT(*) FROM $TABLE_NAME")
                .setSqlArgs(null).build().exec()
        } catch (e: Throwable) {
            // exceptionOf may return null, and then nothing is logged; either way the count falls
            // back to 0.
            DbReqHelper.exceptionOf(e)?.let { GLog.e(TAG, 3, "needMigrateCount, error", it) }
            0
        }
    }

    override fun queryOldTable(oldDB: SQLiteDatabase?, isOtherDb: Boolean): Cursor? {
        // Columns are selected in PROJECTION order, and the FILE_PATH_IDX to IS_SYNC_IDX positions
        // used in buildContentValues depend on that order.
        val querySql = (LogStringHelper.builderOf("SELECT ")
            .append(DatabaseUtils.projectionsToString(PROJECTION, TABLE_NAME)).append(" FROM $TABLE_NAME")
            .toString())
        return try {
            RawQueryReq.Builder<Cursor?>().setDaoType(0)
                .setTableType(20).setConvert(CursorConvert())
                .setQuerySql(querySql).setSqlArgs(null).build().exec()
        } catch (e: Throwable) {
            DbReqHelper.exceptionOf(e)?.let { GLog.e(TAG, 3, "queryOldTable, fail: ", it) }
            null
        }
    }

    /**
     * A null cursor yields values whose five copied columns are all null; model_version is set to
     * 0 for every migrated row.
     */
    override fun buildContentValues(cursor: Cursor?): ContentValues = ContentValues().also { values ->
        values.put("_data", cursor?.getString(FILE_PATH_IDX))
        values.put("invalid", cursor?.getInt(INVALID_IDX))
        values.put("is_recycled", cursor?.getInt(IS_RECYCLED_IDX))
        values.put("content", cursor?.getString(CONTENT_IDX))
        values.put("is_sync", cursor?.getInt(IS_SYNC_IDX))
        values.put("model_version", 0)
    }

    override fun compareAndDeleteSameMedias(context: Context?, dstDatabase: SQLiteDatabase?): Int = 0

    override fun deleteOldMedias(context: Context?, srcDatabase: SQLiteDatabase?, migrateResult: Array<ContentValues?>?): Int {
        // The table is dropped only when a source database is given; migrateResult is not read,
        // and 0 is returned in every case.
        srcDatabase?.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        return 0
    }

    companion object {
        private const val TAG = "OcrPagesV2Migrate"

        private const val TABLE_NAME = "ocr_pages"

        private val PROJECTION = arrayOf(
            "_data", "invalid", "is_recycled",
            "content", "is_sync"
        )

        // 常量 表投影索引
        private const val FILE_PATH_IDX = 0
        private const val INVALID_IDX = 1
        private const val IS_RECYCLED_IDX = 2
        private const val CONTENT_IDX = 3
        private const val IS_SYNC_IDX = 4
    }
}
