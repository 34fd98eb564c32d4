/*
 * Finds the media database row of the image being edited and stores it as ContentValues under
 * KEY_ORIGIN_CONTENT_VALUES, where the other save tasks read it. The media id is parsed from the
 * DataSource's image URI. The query selects the projection columns where media_id equals that id.
 * QuerySourceDispatcher copies the first matching row. With no data source, an invalid id, no
 * matching row or a thrown error, the key is left unset.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.common

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.standard_lib.util.io.IOUtils

/**
 * This task is responsible for querying the origin file info from media database by the media id of the source uri.
 */
class QueryOriginFileTask(override val saveData: SaveData) : ISaveTask {
    override val name: String = "QueryOriginFileTask"

    override fun run() {
        // Without KEY_DATA_SOURCE the task does nothing.
        saveData.find<DataSource>("KEY_DATA_SOURCE", name)?.let { dataSource ->
            val querySourceDispatcher = QuerySourceDispatcher()
            val uri = dataSource.imageUri
            val mediaId = uri.parseId()
            // -1 marks a URI with no parsable id. The dispatcher returns at once on null, so
            // nothing is stored.
            if (mediaId == -1L) {
                GLog.e(name, "querySource parseId invalid. mSourceUri: ${PathMask.mask(uri.toString())}")
                querySourceDispatcher.onCursorResult(null)
                return
            }

            var cursor: Cursor? = null
            try {
                val queryReq = QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(projection)
                    .setWhere("media_id =  ? ")
                    .setWhereArgs(arrayOf(mediaId.toString()))
                    .setConvert(CursorConvert())
                    .build()
                // Only the first row is copied, and only when moveToNext succeeds; an empty result
                // leaves KEY_ORIGIN_CONTENT_VALUES unset.
                val queryCursor = DataAccess.getAccess().query(queryReq) as Cursor?
                if (queryCursor != null && queryCursor.moveToNext()) {
                    querySourceDispatcher.onCursorResult(queryCursor)
                }
                // The cursor is kept even when it has no rows, so it is still closed below. If the
                // query throws, the cursor stays null.
                cursor = queryCursor
            } catch (throwable: Throwable) {
                GLog.e(name, "querySource error:$throwable")
            }
            // The close comes after the row has been copied into ContentValues, so the stored
            // values outlive the cursor.
            IOUtils.closeQuietly(cursor)
        }
    }

    /**
     * Stores the queried row of the origin file as [ContentValues] in [saveData].
     */
    private inner class QuerySourceDispatcher {
        fun onCursorResult(cursor: Cursor?) {
            cursor ?: return
            val originContentValues = ContentValues()
            // Copies every column of the cursor's current row, which means exactly the columns in
            // projection.
            DatabaseUtils.cursorRowToContentValues(cursor, originContentValues)
            saveData.data["KEY_ORIGIN_CONTENT_VALUES"] = originContentValues
        }
    }

    companion object {
        /**
         * Includes datetaken, mime_type and is_favorite, which GenerateCommonSaveAttrTask reads,
         * and _data and media_id, which ProcessOriginFileTask reads.
         */
        private val projection = arrayOf(
            "datetaken",
            "media_id",
            "_data",
            "tagflags",
            "mime_type",
            "latitude",
            "longitude",
            "is_favorite",
            "sync_status",
            "cshot_id",
            "ext_tag_flags",
        )
    }
}
