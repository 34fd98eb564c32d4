/*
 * Performs recycle-bin batch operations through MediaStore rows rather than on files. Each method
 * turns the usable entries into one ContentProviderOperation each and applies them in a single
 * applyBatch call. setOperationResults then maps the row counts back onto those entries by
 * position. Trashing sets IS_TRASHED to 1 and then queries the trashed rows for each file's new
 * path, restoring sets it back to 0, and permanent deletion removes the row by id. Skipped entries
 * are left out of both the operation list and the result list, so positions stay aligned and their
 * flags stay untouched. On normal completion each method passes the full original list to
 * onComplete.
 */
package com.oplus.gallery.recyclebinpage.fileoperation

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import android.provider.MediaStore
import com.oplus.aiunit.vision.ConsumedTimeLog
import com.oplus.aiunit.vision.TrashedBundleLog
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.recyclebinpage.RecycleOperationEntry
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class FileOperationByMediaStore : IFileOperation {

    companion object {
        private const val TAG = "FileOperationByMediaStore"
    }

    /**
     * Sets the operation result for the recycle operation entry list.
     *
     * @param results The array of ContentProviderResult representing the operation results.
     * @param entryList The entries, in the same order as the results.
     */
    fun setOperationResults(results: Array<ContentProviderResult>?, entryList: List<RecycleOperationEntry>) {
        // Results are matched to entries by index. A null or differently sized result array sets
        // no flags at all and only logs.
        if (results != null && results.size == entryList.size) {
            // An operation counts as successful only when its result carries a row count above
            // zero. A count of 0 (no row matched) or a result without a count gives false.
            results.forEachIndexed { index, contentProviderResult ->
                entryList[index].operationSuccessful = contentProviderResult.count != null && contentProviderResult.count!! > 0
            }
        } else {
            GLog.w(TAG, 3) { "setOperationResult, all fail" }
        }
    }

    override fun deleteFileToRecycleBatch(
        context: Context,
        recycleOperationEntryList: List<RecycleOperationEntry>,
        onComplete: (entryList: List<RecycleOperationEntry>) -> Unit
    ) {
        val time = System.currentTimeMillis()
        val operationList = ArrayList<ContentProviderOperation>()
        val trashedMediaIdList = ArrayList<String>()
        // Keeps insertion order so that its values line up with the batch results
        val trashedMediaIdAttachOldFilePathMap = LinkedHashMap<String, RecycleOperationEntry>()
        recycleOperationEntryList.forEach { recycleOperationEntry ->
            val mediaId = recycleOperationEntry.mediaId
            val cv = recycleOperationEntry.contentValues
            // Entries with a negative id or without content values are skipped entirely: they get
            // no operation and no map entry. Id 0 is accepted here, while the other two batch
            // methods require a positive id.
            if (mediaId >= 0 && cv != null) {
                val id = mediaId.toString()
                trashedMediaIdList.add(id)
                trashedMediaIdAttachOldFilePathMap[id] = recycleOperationEntry
                val mediaType = cv.getAsInteger(MediaStore.Files.FileColumns.MEDIA_TYPE)

                // The URI is built from the id together with the volume and media type stored in
                // the entry's content values.
                val uri = MediaStoreUriHelper.getUri(id, cv.getAsString(MediaStore.Files.FileColumns.VOLUME_NAME), mediaType!!)
                val operation = ContentProviderOperation.newUpdate(uri)
                val oldFilePath = recycleOperationEntry.oldFilePath
                val tagFlag = recycleOperationEntry.tagFlags
                operation.withValues(ContentValues().apply {
                    put(MediaStore.Files.FileColumns.IS_TRASHED, 1)
                    // For files that FastCaptureUtils flags by path and tag flags, and only when
                    // the config switch is on, the _camera_quick_uri column is also written in the
                    // same update.
                    if (FastCaptureUtils.isDJQuickFile(oldFilePath, tagFlag) &&
                        ConfigAbilityWrapper.getBoolean("is_support_media_store_camera_quick_uri")
                    ) {
                        put("_camera_quick_uri", "")
                    }
                })
                // With exceptions allowed, one failing row does not abort the batch; its result
                // simply counts as a failure in setOperationResults.
                operation.withExceptionAllowed(true)
                operationList.add(operation.build())
            }
        }
        // This call is not wrapped in runCatching, so an exception here escapes before onComplete
        // runs.
        val resultArray = context.contentResolver.applyBatch(MediaStore.AUTHORITY, operationList)
        // The map's values follow insertion order, which matches the operation order. If ids
        // repeat, for example 5, 7, 5, there are 3 results but only 2 map values, the sizes
        // differ, and no entry gets a result.
        setOperationResults(resultArray, trashedMediaIdAttachOldFilePathMap.values.toList())
        // Query the paths of the trashed files
        if (resultArray.isNotEmpty()) {
            // Column 0 is the id and column 1 is DATA. The optional quick-uri column is looked up
            // by name further down, so its absence is handled.
            val columnArray = if (ConfigAbilityWrapper.getBoolean("is_support_media_store_camera_quick_uri")) {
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
            // The query goes through the ContextGetter context's resolver, not the context
            // argument, and covers all external volumes.
            val contentResolver = ContextGetter.context.contentResolver
            val externalContentUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
            val cursorSelectedQuery = DatabaseUtils.getWhereQueryIn(MediaStore.MediaColumns._ID, trashedMediaIdList.size)
            val cursorSelectionArgs = DatabaseUtils.getWhereArgs(trashedMediaIdList)
            val queryArgs = Bundle().apply {
                // Both match flags are set to 1 so that trashed and pending rows are returned.
                // Without the trashed flag, the rows just updated would normally be filtered out.
                putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, 1)
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, cursorSelectedQuery)
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, cursorSelectionArgs)
                putInt(MediaStore.QUERY_ARG_MATCH_PENDING, 1)
            }
            GLog.d(TAG, 5, TrashedBundleLog(queryArgs))

            // A null cursor skips the loop, leaving every newFilePath as it was.
            val cursor = contentResolver.query(externalContentUri, columnArray, queryArgs, null)
            cursor?.use {
                while (cursor.moveToNext()) {
                    val id = cursor.getString(0)
                    var newFilePath: String? = MultiAppUtils.convertToLocalPath(cursor.getString(1))
                    val cameraQuickUriIndex = cursor.getColumnIndex("_camera_quick_uri")
                    if (cameraQuickUriIndex >= 0) {
                        val cameraQuickUri = cursor.getString(cameraQuickUriIndex)
                        // When the row has a non-empty quick uri, the path MediaStore reports is
                        // discarded and the entry's own oldFilePath is used as its new path, or
                        // null if DATA gave nothing.
                        if (!cameraQuickUri.isNullOrEmpty()) {
                            newFilePath = if (newFilePath != null) trashedMediaIdAttachOldFilePathMap[id]?.oldFilePath else null
                        }
                    }
                    // Rows with no path, or with an id missing from the map, leave the entry's
                    // newFilePath unchanged.
                    newFilePath?.run {
                        trashedMediaIdAttachOldFilePathMap[id]?.apply {
                            this.newFilePath = this@run
                        }
                    }
                }
            }
        }
        // The caller is notified before the timing log, which reports operation and result counts.
        onComplete(recycleOperationEntryList)
        GLog.w(TAG, 3) {
            ConsumedTimeLog.appendCost(
                time,
                StringBuilder("deleteFileToRecycle, ops size = ").append(operationList.size)
                    .append(", result size = ").append(resultArray.size).append(", cost = ")
            )
        }
    }

    /**
     * Delete a recycled file from MediaStore database.
     */
    override fun deleteRecycledFileBatch(
        context: Context,
        recycleOperationEntryList: List<RecycleOperationEntry>,
        onComplete: (entryList: List<RecycleOperationEntry>) -> Unit
    ) {
        val time = System.currentTimeMillis()
        val operationList = ArrayList<ContentProviderOperation>()
        val operationResultEntryList = ArrayList<RecycleOperationEntry>()
        recycleOperationEntryList.forEach { recycleOperationEntry ->
            val mediaId = recycleOperationEntry.mediaId
            // Ids of 0 or below are neither queued nor added to the result list, so their flag
            // keeps its previous value.
            if (mediaId <= 0) {
                GLog.w(TAG, 3) { "deleteRecycledFile, media <= 0 , return false" }
                return@forEach
            }
            operationResultEntryList.add(recycleOperationEntry)
            // The delete targets the external files URI by id, whatever volume the entry's stored
            // values name.
            operationList.add(ContentProviderOperation.newDelete(
                ContentUris.withAppendedId(
                    MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL),
                    mediaId.toLong()
                )
            ).withExceptionAllowed(true).build())
        }
        if (operationList.isNotEmpty()) {
            // Unlike the other two batch methods, a batch that throws is caught here. The queued
            // entries keep their previous flags and onComplete still runs.
            runCatching {
                val applyBatch = context.contentResolver.applyBatch(MediaStore.AUTHORITY, operationList)
                setOperationResults(applyBatch, operationResultEntryList)
                GLog.d(TAG, 3) {
                    ConsumedTimeLog.appendCost(
                        time,
                        StringBuilder("deleteRecycledFileBatch, result size = ").append(applyBatch.size)
                            .append(",ops size = ").append(operationList.size).append(" cost = ")
                    )
                }
            }.onFailure {
                GLog.e(TAG, 3) { "deleteRecycledFile, fail, $it" }
            }
        }
        onComplete(recycleOperationEntryList)
    }

    /**
     * Restore files in the recycle bin to MediaStore database.
     */
    override fun restoreFileFromRecycleBatch(
        context: Context,
        recycleOperationEntryList: List<RecycleOperationEntry>,
        onComplete: (entryList: List<RecycleOperationEntry>) -> Unit
    ) {
        // An empty list returns at once without any MediaStore call.
        if (recycleOperationEntryList.isEmpty()) {
            onComplete(recycleOperationEntryList)
            return
        }
        val time = System.currentTimeMillis()
        val operationList = ArrayList<ContentProviderOperation>()
        val operationResultEntryList = ArrayList<RecycleOperationEntry>()
        recycleOperationEntryList.forEach { recycleOperationEntry ->
            val cv = recycleOperationEntry.contentValues
            if (null != cv) {
                // The id here comes from media_id in the stored content values, not from
                // entry.mediaId. Entries without content values are skipped without a log.
                val mediaId = cv.getAsInteger("media_id")!!
                if (mediaId <= 0) {
                    GLog.w(TAG, 3) { "restoreFileByMediaStore, media <= 0, return false" }
                    return@forEach
                }
                operationResultEntryList.add(recycleOperationEntry)
                val volume = cv.getAsString(MediaStore.MediaColumns.VOLUME_NAME)
                val mediaType = cv.getAsInteger(MediaStore.Files.FileColumns.MEDIA_TYPE)
                val cvTemp = ContentValues().apply {
                    put(MediaStore.Files.FileColumns.IS_TRASHED, 0)
                    // The quick-file check uses the DATA path from the stored content values
                    // rather than the entry's oldFilePath.
                    if (FastCaptureUtils.isDJQuickFile(cv.getAsString(MediaStore.Files.FileColumns.DATA), recycleOperationEntry.tagFlags) &&
                        ConfigAbilityWrapper.getBoolean("is_support_media_store_camera_quick_uri")
                    ) {
                        put("_camera_quick_uri", "")
                    }
                }
                val mediaIdPart = mediaId.toString()
                val uri = MediaStoreUriHelper.getUri(mediaIdPart, volume, mediaType!!)
                operationList.add(ContentProviderOperation.newUpdate(uri).withValues(cvTemp).withExceptionAllowed(true).build())
            }
        }
        if (operationList.isNotEmpty()) {
            // This call is not wrapped, so an exception here skips both setOperationResults and
            // onComplete.
            val applyBatch = context.contentResolver.applyBatch(MediaStore.AUTHORITY, operationList)
            setOperationResults(applyBatch, operationResultEntryList)
            GLog.d(TAG, 3) {
                ConsumedTimeLog.appendCost(
                    time,
                    StringBuilder("restoreTrashedFileByMediaStore, result size = ").append(applyBatch.size)
                        .append(",ops size = ").append(operationList.size).append(" cost = ")
                )
            }
        }
        onComplete(recycleOperationEntryList)
    }
}
