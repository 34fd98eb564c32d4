/*
 * Repairs trashed gallery rows in the local_media table whose recycle data has not yet been
 * refreshed. processAbnormalData waits one second, then collects the media_id of every trashed row
 * still flagged is_recycle_data_updated = 0. updateRecycleData asks MediaStore for those ids,
 * including trashed and pending items. updateRecycleDataFromCursor then writes each returned path
 * back to local_media and sets the flag to 1, all in one batch. queryTrashedLocalMedia and
 * getBundle build related queries of their own and share no state with this flow.
 */
package com.oplus.gallery.recyclebinpage.abnormaldataprocess

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.format.DateUtils

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.recyclebinpage.IRecycleOperation
import com.oplus.gallery.recyclebinpage.TrackDeleteExceptionHelper
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class MediaTrashedAbnormalDataProcessor : IAbnormalDataProcessor {

    /**
     * Returns media_id and _data of trashed local_media rows that are also valid and local. All
     * three conditions must hold. The caller owns the returned cursor and must close it; the time
     * taken is logged.
     */
    fun queryTrashedLocalMedia(): Cursor? {
        val startStamp = System.currentTimeMillis()
        val cursor = QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(arrayOf("media_id", "_data"))
            .setWhere(
                StringBuilder()
                    .append('(')
                    .append(DatabaseUtils.getOnlyTrashedWhere("local_media"))
                    .append(" AND ")
                    .append(DatabaseUtils.getDataValidWhere())
                    .append(") AND ").append(DatabaseUtils.getOnlyLocalWhere())
                    .toString()
            )
            .setConvert(CursorConvert())
            .build()
            .exec()
        GLog.d(TAG, 3) {
            "getAllLocalRecycleDataCursor cost time = ${System.currentTimeMillis() - startStamp}"
        }
        return cursor
    }

    /**
     * Builds MediaStore query arguments that match trashed image and video rows.
     */
    fun getBundle(): Bundle {
        val bundle = Bundle()
        // MediaStore hides trashed items by default, so MATCH_INCLUDE is needed for the is_trashed
        // = 1 selection to find anything.
        bundle.putInt(
            MediaStore.QUERY_ARG_MATCH_TRASHED,
            MediaStore.MATCH_INCLUDE
        )

        bundle.putString(
            ContentResolver.QUERY_ARG_SQL_SELECTION,
            "media_type IN ( ?, ?) AND (is_trashed = ?) "
        )
        // The three arguments fill the three placeholders in order: image type, video type, then 1
        // for is_trashed.
        bundle.putStringArray(
            ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
            arrayOf(
                "${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}",
                "${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}",
                "1"
            )
        )

        // Pending items are included too, so trashed files that are still being written also
        // match.
        bundle.putInt(
            MediaStore.QUERY_ARG_MATCH_PENDING,
            MediaStore.MATCH_INCLUDE
        )

        GLog.d(TAG, 3) { "getBundle bundle = $bundle" }
        return bundle
    }

    /**
     * Lists media_id of trashed local_media rows whose is_recycle_data_updated flag is still 0.
     * processAbnormalData uses these ids as the work list.
     */
    fun queryUnupdatedRecycleData(): Cursor? {
        return QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(arrayOf("media_id"))
            .setWhere(
                StringBuilder()
                    .append("is_recycle_data_updated = 0 AND ")
                    .append(DatabaseUtils.getTrashedWhere("local_media", true))
                    .toString()
            )
            .setConvert(CursorConvert())
            .build()
            .exec()
    }

    /**
     * Expects column 0 to hold the MediaStore id and column 1 the file path, as in the projection
     * from updateRecycleData.
     */
    fun updateRecycleDataFromCursor(localCursor: Cursor) {
        if (localCursor.count < 0) {
            return
        }
        val updateDataRequestList = arrayListOf<UpdateReq>()
        while (localCursor.moveToNext()) {
            val id = localCursor.getString(0)
            // The path goes through MultiAppUtils before it is stored, so _data holds the
            // converted local form.
            val path = MultiAppUtils.convertToLocalPath(localCursor.getString(1))
            val cv = ContentValues()
            // getColumnIndex returns -1 when the projection left out the quick-uri column, and
            // then no row is skipped.
            val quickIndex = localCursor.getColumnIndex("_camera_quick_uri")
            if (quickIndex >= 0) {
                val quickUri = localCursor.getString(quickIndex)
                // Rows still bound to a camera quick uri are left untouched
                if (!quickUri.isNullOrEmpty()) {
                    continue
                }
            }
            cv.put("_data", path)
            cv.put("is_recycle_data_updated", 1)
            val builder = UpdateReq.Builder()
            // For id 42 the where clause reads "( media_id  =  42 ) AND  ( is_trashed  =  1 )", so
            // only the trashed row for that media is updated.
            val dataReq = builder
                .setDaoType(0)
                .setTableType(0)
                .setWhere(
                    StringBuilder()
                        .append("( ")
                        .append("media_id")
                        .append("  =  ")
                        .append(id)
                        .append(" ) AND ")
                        .append(" ( ")
                        .append("is_trashed")
                        .append("  =  ")
                        .append("1")
                        .append(" )")
                        .toString()
                )
                .setConvert { cv }
                .build()
            updateDataRequestList.add(dataReq)
        }
        // All updates go into a single BatchReq. When every row is skipped or the cursor is empty,
        // nothing is run.
        if (updateDataRequestList.isNotEmpty()) {
            val resultList = BatchReq.Builder()
                .setDaoType(0)
                .addDataReqs(updateDataRequestList)
                .build()
                .exec()
            GLog.d(TAG, 3) { "updateRecycleData: mediaResult: size = ${resultList.size}" }
        }
    }

    /**
     * Queries MediaStore for the given media ids and passes the cursor to
     * updateRecycleDataFromCursor. An empty list returns at once.
     */
    fun updateRecycleData(idList: ArrayList<String>) {
        if (idList.isEmpty()) {
            return
        }
        val trashedBundle = IRecycleOperation.getIsTrashedBundleByMediaIdList(idList)
        runCatching {
            val startStamp = System.currentTimeMillis()
            // The quick-uri column is requested only when the config flag is on. Otherwise
            // updateRecycleDataFromCursor finds no such column.
            val projection = if (ConfigAbilityWrapper.getBoolean("is_support_media_store_camera_quick_uri")) {
                arrayOf(
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    "_camera_quick_uri"
                )
            } else {
                arrayOf(
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA
                )
            }
            // use closes the cursor even if updateRecycleDataFromCursor throws. A null cursor
            // skips the update.
            ContextGetter.context.contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                projection,
                trashedBundle,
                null
            )?.use { cr ->
                updateRecycleDataFromCursor(cr)
            }
            GLog.d(TAG, 3) { "updateRecycleData cost time = ${System.currentTimeMillis() - startStamp}" }
        }.onFailure {
            TrackDeleteExceptionHelper.onCommonException(
                "updateRecycleData - ${it.message}"
            )
            GLog.d(TAG, 3) { "updateRecycleData, error: $it" }
        }
    }

    /**
     * Entry point of the processor. Both the query and the update run inside the delayed callback,
     * not during this call.
     */
    override fun processAbnormalData(context: Context) {
        GLog.d(TAG, 3) { "enter refreshRecycledBin" }
        // Handler() binds to the calling thread's Looper, so the work runs on that thread about
        // one second (SECOND_IN_MILLIS) later.
        Handler().postDelayed({
            val idList = arrayListOf<String>()
            queryUnupdatedRecycleData()?.use { cursor ->
                while (cursor.moveToNext()) {
                    idList.add(cursor.getString(0))
                }
            }
            updateRecycleData(idList)
        }, DateUtils.SECOND_IN_MILLIS)
    }

    companion object {
        private const val TAG = "MediaTrashedAbnormalDataProcessor"
    }
}
