/*
 * Moves rows of the recycle_media table into the gallery media content URI as trashed entries,
 * skipping rows whose recycled file path already appears in local_media. migrateTo drives the
 * work: queryOldTable runs a raw join query whose projection is recycleMediaColumns,
 * buildFullValues from the base class builds values from the rows, and insertOrUpdate writes them.
 * buildContentValues turns one cursor row into values by column position. deleteOldMedias removes
 * trashed rows whose _data matches the migrated values, in batches. The order of
 * recycleMediaColumns and the read order in buildContentValues must stay in step.
 */
package com.oplus.gallery.foundation.database.migrate

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.ResultUtils
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

class RecycleMediaToGalleryMediaMigrate : BaseMigrate() {

    override fun getTag(): String = "g_db.RecycleMediaToGalleryMediaMigrate"

    override fun getMigrateToUri(): Uri = GalleryStore.GalleryMedia.getContentUri()

    override fun getTableType(): Int = 8192

    /**
     * Reads columns strictly by position in recycleMediaColumns order. Index 0 is media_id. Index
     * 1, the old _data, is stored as _original_data. Index 2, _recycle_data, becomes the new
     * _data, so the migrated row points at the recycled copy. After codec_type at index 39, index
     * 40 is is_trashed and index 41 is date_added.
     */
    override fun buildContentValues(cursor: Cursor): ContentValues = ContentValues().apply {
        var index = 0
        put("media_id", cursor.getInt(index++))
        put("_original_data", cursor.getString(index++))
        put("_data", cursor.getString(index++))
        put("date_recycled", cursor.getLong(index++))
        put("_size", cursor.getLong(index++))
        put("date_modified", cursor.getLong(index++))
        put("datetaken", cursor.getLong(index++))
        put("mime_type", cursor.getString(index++))
        put("title", cursor.getString(index++))
        put("_display_name", cursor.getString(index++))
        put("orientation", cursor.getInt(index++))
        put("latitude", cursor.getDouble(index++))
        put("longitude", cursor.getDouble(index++))
        put("bucket_id", cursor.getInt(index++))
        put("bucket_display_name", cursor.getString(index++))
        put("duration", cursor.getInt(index++))
        put("resolution", cursor.getString(index++))
        put("media_type", cursor.getInt(index++))
        put("width", cursor.getInt(index++))
        put("height", cursor.getInt(index++))
        put("is_pending", cursor.getInt(index++))
        put("relative_path", cursor.getString(index++))
        put("volume_name", cursor.getString(index++))
        put("invalid", cursor.getInt(index++))
        put("cshot_id", cursor.getLong(index++))
        put("tagflags", cursor.getLong(index++))
        put("sync_status", cursor.getInt(index++))
        put("is_favorite", cursor.getInt(index++))
        put("gps_key", cursor.getLong(index++))
        put("is_recycle_data_updated", cursor.getInt(index++))
        put("bit_format", cursor.getInt(index++))
        put("scan_error", cursor.getInt(index++))
        put("card_case_type", cursor.getLong(index++))
        put("quality_score", cursor.getFloat(index++))
        put("quality_version", cursor.getInt(index++))
        put("crop_rect", cursor.getString(index++))
        put("crop_rect_version", cursor.getInt(index++))
        put("ext_tag_flags", cursor.getInt(index++))
        put("scan_state", cursor.getInt(index++))
        put("codec_type", cursor.getInt(index++))
        put("is_trashed", 1)
        // The queried is_trashed column is skipped; every migrated row is marked as trashed
        index++
        CommonUtils.putIntColumn(cursor, index, this, "date_added")
    }

    /**
     * The database and internal arguments are not read; the query goes through RawQueryReq. The
     * LEFT JOIN with the "is null" filter keeps only recycle_media rows whose _recycle_data has no
     * matching local_media._data, so a file already present in local_media is not migrated again.
     * On any throwable the unwrapped failure is logged and null is returned, which makes migrateTo
     * skip the insert and report 0.
     */
    override fun queryOldTable(database: SQLiteDatabase?, internal: Boolean): Cursor? {
        val oldSql = LogMessageBuilder.newLogBuilder("SELECT ").apply {
            append(DatabaseUtils.projectionsToString(recycleMediaColumns, "recycle_media"))
            append(" FROM recycle_media LEFT JOIN local_media on recycle_media._recycle_data = local_media._data where local_media._data is null")
        }.toString()
        return try {
            RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert())
                .setQuerySql(oldSql)
                .setSqlArgs(null)
                .build()
                .exec()
        } catch (throwable: Throwable) {
            ResultUtils.unwrapFailure(throwable)?.also {
                GLog.w(getTag(), "getOldDataAndBuildNewData, fail: ", it)
            }
            null
        }
    }

    /**
     * Counts through a count(*) projection converted by CountAllConvert. Any failure is logged at
     * debug level and counted as 0, so callers never see the exception.
     */
    override fun needMigrateCount(context: Context): Int = try {
        QueryReq.Builder<Int>()
            .setDaoType(0)
            .setTableType(1)
            .setProjection(arrayOf("count(*)"))
            .setConvert(CountAllConvert())
            .build()
            .exec()
    } catch (e: Throwable) {
        ResultUtils.unwrapFailure(e)?.run {
            GLog.d(getTag(), "needMigrateCount, error", this)
        }
        0
    }

    /**
     * Returns 0 without touching the database. Rows already present in local_media are excluded by
     * the join in queryOldTable rather than deleted here.
     */
    override fun compareAndDeleteSameMedias(context: Context, database: SQLiteDatabase): Int = 0

    /**
     * Collects the _data value (recycleMediaColumns[1]) of every built row, which
     * buildContentValues filled from the old _recycle_data path. It then deletes matching rows
     * that also have is_trashed = 1. An empty array returns 0 without running a query.
     */
    override fun deleteOldMedias(context: Context, database: SQLiteDatabase?, toArrays: Array<ContentValues>): Int {
        var result = 0
        if (toArrays.isNotEmpty()) {
            val list = mutableListOf<String>()
            for (mediaValue in toArrays) {
                list.add(mediaValue.getAsString(recycleMediaColumns[1]))
            }

            // Splits the paths into chunks of at most 999, because each path is bound as one where
            // argument and 999 is SQLite's long-standing default limit on bound parameters. For
            // example, 2500 paths run as batches of 999, 999 and 502.
            object : BatchProcess<String>(list, 999) {
                override fun processOneBatch(items: List<String>): List<String> {
                    val whereForInKeyword = DatabaseUtils.getWhereForInKeyword(items, recycleMediaColumns[1])
                    try {
                        result +=
                            DeleteReq.Builder()
                                .setDaoType(0)
                                .setTableType(1)
                                .setWhere("$whereForInKeyword AND is_trashed = 1")
                                .setWhereArgs(items.toTypedArray())
                                .build()
                                .exec()
                                .toInt()
                    } catch (throwable: Throwable) {
                        // A failed batch is logged and skipped, so result counts only rows from
                        // batches that succeeded, and later batches still run.
                        GLog.w(getTag(), "deleteOldMedias, fail: ", throwable)
                    }
                    // Returns an empty list; the deleted count is carried in result instead.
                    return mutableListOf()
                }
            }.process()
        }
        return result
    }

    /**
     * Logs the row count of the query and how long it took, then passes all rows to insertOrUpdate
     * at once through buildFullValues. The cursor is closed by use. If the query returns null, or
     * if building or inserting throws, the result stays 0.
     */
    override fun migrateTo(context: Context): Int {
        GLog.d(getTag(), "migrateTo, start")
        var result = 0
        try {
            val startTime = System.currentTimeMillis()
            queryOldTable(null, false)?.use { cursor ->
                GLog.d(
                    getTag(),
                    "migrateTo, need migrate count: ${cursor.count}, query time: ${System.currentTimeMillis() - startTime}"
                )
                result = insertOrUpdate(context, null, buildFullValues(cursor))
            }
        } catch (throwable: Throwable) {
            GLog.w(getTag(), "migrateTo, error: ", throwable)
        }
        return result
    }

    override fun getOldSql(internal: Boolean): String? = null

    override fun getOldDB(): String? = null

    companion object {
        /**
         * Projection for queryOldTable, passed with the table name recycle_media to
         * projectionsToString. Its 42 positions are read by index in buildContentValues, and
         * deleteOldMedias uses index 1 as the _data key. Adding or reordering a column requires
         * matching changes in buildContentValues.
         */
        @JvmField
        val recycleMediaColumns = arrayOf(
            "media_id",
            "_data",
            "_recycle_data",
            "date_recycled",
            "_size",
            "date_modified",
            "datetaken",
            "mime_type",
            "title",
            "_display_name",
            "orientation",
            "latitude",
            "longitude",
            "bucket_id",
            "bucket_display_name",
            "duration",
            "resolution",
            "media_type",
            "width",
            "height",
            "is_pending",
            "relative_path",
            "volume_name",
            "invalid",
            "cshot_id",
            "tagflags",
            "sync_status",
            "is_favorite",
            "gps_key",
            "is_recycle_data_updated",
            "bit_format",
            "scan_error",
            "card_case_type",
            "quality_score",
            "quality_version",
            "crop_rect",
            "crop_rect_version",
            "ext_tag_flags",
            "scan_state",
            "codec_type",
            "is_trashed",
            "date_added"
        )
    }
}
