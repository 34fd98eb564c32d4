/*
 * RecycleOperation moves gallery media into the recycle bin, deletes recycled files for good, and
 * restores them. Each of the three public methods groups its entries by operation type, looks up a
 * file operator for each type, and works through the entries in batches of 100. For each batch it
 * runs the file operation first, then writes gallery database updates or deletes for the entries
 * marked successful. A type with no operator is treated as fully successful without any file work.
 * Moving to the bin writes the flag is_recycle_data_updated twice: 0 before the file move, and 1
 * together with the new _data path after it.
 */
package com.oplus.gallery.recyclebinpage

import android.content.ContentValues
import android.content.Context
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.DataReq
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isNullOrEmpty
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.systemcore.KeyguardManagerUtils
import com.oplus.gallery.recyclebinpage.fileoperation.FileOperationType
import com.oplus.gallery.recyclebinpage.fileoperation.IFileOperation
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

class RecycleOperation : IRecycleOperation {
    companion object {
        private const val TAG = "RecycleOperation"
        private const val LOG_FLAG = 3
        private const val DEFAULT_BATCH_SIZE = 100
        private const val GALLERY_DAO_TYPE = 0
        private const val GALLERY_TABLE_TYPE = 0
        private const val LOCKED_PICTURES_TABLE_TYPE = 17
        private const val MEDIA_TYPE_IMAGE = 1
        /**
         * Column flag: it is set to UPDATE_FAIL before a file is moved and to UPDATE_SUCCEEDED
         * once the new path has been written back.
         */
        private const val IS_RECYCLE_DATA_UPDATED = "is_recycle_data_updated"
        private const val UPDATE_SUCCEEDED = 1
        private const val UPDATE_FAIL = 0
    }

    /**
     * Returns [successes, failures]. For example, 250 entries of one type with an operator run as
     * batches of 100, 100 and 50; if 240 moves succeed with a new path, the result is [240, 10].
     */
    override fun deleteFilesToRecycle(context: Context, recycleOperationEntryList: List<RecycleOperationEntry>): IntArray {
        var successCount = 0
        groupByOperationType(recycleOperationEntryList).forEach { (fileOperationType, recycleOperationEntryList) ->
            val fileOperator = IFileOperation.getFileOperator(fileOperationType)
            BatchProcess.doBatch(recycleOperationEntryList, DEFAULT_BATCH_SIZE) { batchList: List<RecycleOperationEntry> ->
                updateGalleryDB(batchList)
                val lists = batchList.map {
                    it.mediaId
                }
                // Rows in the locked-pictures table are removed only while the keyguard is locked.
                updateLockedPicturesTab(lists)
                val operations = ArrayList<DataReq<*>>()
                if (fileOperator != null) {
                    fileOperator.deleteFileToRecycleBatch(context, batchList) { resultMap ->
                        resultMap.forEach { recycleEntry ->
                            if (recycleEntry.operationSuccessful) {
                                recycleEntry.newFilePath?.let { newFilePath ->
                                    operations.add(getTrashedDataUpdateReq(newFilePath, recycleEntry.galleryId.toString()))
                                }
                            }
                        }
                        // Only successful moves that have a new path produce a request, so
                        // successCount grows by the number of path updates, not by the batch size.
                        if (operations.isNotEmpty()) {
                            val batchReq = BatchReq.Builder().setDaoType(GALLERY_DAO_TYPE).addDataReqs(operations).build()
                            val result = batchReq.exec()
                            GLog.d(TAG, LOG_FLAG) {
                                "deleteFilesToRecycle: expect update count = ${operations.size}, actual count = ${result.size}"
                            }
                            successCount += operations.size
                        }
                    }
                } else {
                    // With no operator, every entry in the batch counts as moved, and no path
                    // update is issued.
                    successCount += batchList.size
                }
                // doBatch receives an empty result list, so results are gathered only through the
                // captured counters.
                return@doBatch emptyList()
            }
        }
        // Failures are whatever the input list has beyond the counted successes.
        return intArrayOf(successCount, recycleOperationEntryList.size - successCount)
    }

    /**
     * Returns the old paths of successfully deleted entries and removes their gallery rows;
     * isFromCloud is passed to deleteOrUpdateRecord unchanged.
     */
    override fun deleteRecycledFiles(context: Context, recycleOperationEntryList: List<RecycleOperationEntry>, isFromCloud: Boolean): ArrayList<String> {
        val time = System.currentTimeMillis()
        val expectCount = recycleOperationEntryList.size
        var actualDelete = 0
        val filePaths = ArrayList<String>()
        // These failure counters and actualDelete are declared outside the group loop, so they add
        // up across all groups.
        var deleteFailImageCount = 0
        var deleteFailVideoCount = 0
        groupByOperationType(recycleOperationEntryList).forEach { (fileOperationType, recycleOperationEntryList) ->
            val fileOperator = IFileOperation.getFileOperator(fileOperationType)

            BatchProcess.doBatch(recycleOperationEntryList, DEFAULT_BATCH_SIZE) { batchList: List<RecycleOperationEntry> ->
                val deleteList = ArrayList<RecycleOperationEntry>()
                val deleteSuccessIdList = ArrayList<Int>()
                if (fileOperator != null) {
                    fileOperator.deleteRecycledFileBatch(context, batchList) { resultMap ->
                        deleteList.addAll(resultMap)
                    }
                } else {
                    // With no operator, entries are marked successful, so their rows are removed
                    // without deleting any file.
                    batchList.forEach { it.operationSuccessful = true }
                    deleteList.addAll(batchList)
                }
                deleteList.forEach {
                    if (it.operationSuccessful) {
                        // A successful entry whose oldFilePath is null still has its row removed,
                        // but it adds nothing to the returned paths.
                        if (it.oldFilePath != null) {
                            filePaths.add(it.oldFilePath!!)
                        }
                        deleteSuccessIdList.add(it.galleryId)
                    } else if (it.mediaType == MEDIA_TYPE_IMAGE) {
                        // A failure counts as an image only when mediaType is 1; any other media
                        // type counts as a video.
                        deleteFailImageCount += 1
                    } else {
                        deleteFailVideoCount += 1
                    }
                }
                // Skips the database call when nothing in the batch succeeded.
                if (deleteSuccessIdList.isEmpty()) {
                    return@doBatch emptyList<RecycleOperationEntry>()
                }
                // One IN filter on _id covers every successful id in the batch.
                val inWhere = DatabaseUtils.getWhereIn("_id", deleteSuccessIdList)
                actualDelete += IRecycleOperation.deleteOrUpdateRecord(inWhere, null, "deleteRecycledFiles", isFromCloud)
                return@doBatch emptyList<RecycleOperationEntry>()
            }

            // This runs once per group with the running totals, so a later group reports counts
            // that include the earlier groups.
            TrackDeleteExceptionHelper.onDeleteRecycleByMediaStoreFailedCount(deleteFailImageCount, deleteFailVideoCount)
            GLog.d(TAG, LOG_FLAG) {
                "deleteRecycledFiles, expectDeleteCount = $expectCount, actualDeleteCount = $actualDelete; cost = ${System.currentTimeMillis() - time}"
            }
        }
        return filePaths
    }

    /**
     * Returns a map from each restored entry's new file path to its media id; restored entries
     * without a new path are updated in the database but left out of the map.
     */
    override fun restoreRecycledFiles(context: Context, recycleOperationEntryList: List<RecycleOperationEntry>): HashMap<String, Long> {
        val restoredResultMap = HashMap<String, Long>()
        val startTime = System.currentTimeMillis()
        groupByOperationType(recycleOperationEntryList).forEach { (fileOperationType, recycleOperationEntryList) ->
            val fileOperator = IFileOperation.getFileOperator(fileOperationType)
            BatchProcess.doBatch(recycleOperationEntryList, DEFAULT_BATCH_SIZE) { batchList: List<RecycleOperationEntry> ->
                val operations = ArrayList<DataReq<*>>()
                val newFilePaths = arrayListOf<String>()
                val resultList = arrayListOf<RecycleOperationEntry>()
                if (fileOperator != null) {
                    fileOperator.restoreFileFromRecycleBatch(context, batchList) { restoredMap ->
                        resultList.addAll(restoredMap)
                    }
                } else {
                    batchList.forEach { it.operationSuccessful = true }
                    resultList.addAll(batchList)
                }
                // The success flags are read from the batch entries themselves.
                batchList.forEach {
                    if (it.operationSuccessful) {
                        // The restore values come from the entry's stored content values through
                        // RecycleMediaEntry.
                        val contentValues = RecycleMediaEntry.buildRestoreContentValues(it.contentValues)
                        val whereClause = "_id = ${it.galleryId}"
                        val req = UpdateReq.Builder()
                            .setDaoType(GALLERY_DAO_TYPE)
                            .setTableType(GALLERY_TABLE_TYPE)
                            .setWhere(whereClause)
                            .setConvert { contentValues }
                            .build()
                        operations.add(req)
                        if (it.newFilePath != null) {
                            restoredResultMap[it.newFilePath!!] = it.mediaId.toLong()
                            newFilePaths.add(it.newFilePath!!)
                        }
                    }
                }
                if (operations.isNotEmpty()) {
                    val batchReq = BatchReq.Builder().setDaoType(GALLERY_DAO_TYPE).addDataReqs(operations).build()
                    val result = batchReq.exec()
                    GLog.d(TAG, LOG_FLAG) {
                        "deleteFilesToRecycle: expect update count = ${operations.size}, actual count = ${result.size}"
                    }

                    // Only FUSE-type files are rescanned by MediaStore, and only after the
                    // database update has run.
                    if (fileOperationType == FileOperationType.FUSE) {
                        MediaStoreScannerHelper.scanFileByMediaStoreMulti(context, newFilePaths, false, null)
                    }
                }
                return@doBatch emptyList()
            }
        }
        GLog.d(TAG, LOG_FLAG) {
            "restoreRecycledFiles, cost = ${System.currentTimeMillis() - startTime}, success count = ${restoredResultMap.size}, total count = ${recycleOperationEntryList.size}"
        }
        return restoredResultMap
    }

    /**
     * Builds an update that sets the row's new _data path and sets the flag to 1. For galleryId
     * "42" the filter is "( _id  =  42 ) AND  ( is_trashed  =   1 )", so a row that is no longer
     * trashed is left unchanged.
     */
    private fun getTrashedDataUpdateReq(newFilePath: String, galleryId: String): UpdateReq {
        val contentValues = ContentValues().apply {
            put("_data", newFilePath)
            put(IS_RECYCLE_DATA_UPDATED, UPDATE_SUCCEEDED)
        }
        val req = UpdateReq.Builder()
            .setDaoType(GALLERY_DAO_TYPE)
            .setTableType(GALLERY_TABLE_TYPE)
            .setWhere("( _id  =  $galleryId ) AND  ( is_trashed  =   1 )")
            .setConvert { contentValues }
            .build()
        return req
    }

    /**
     * Returns the number of results reported by applyBatch; it returns 0 for an empty list or when
     * the batch throws.
     */
    private fun updateGalleryDB(batchList: List<RecycleOperationEntry>): Int {
        var result = 0
        if (!batchList.isNullOrEmpty()) {
            val startTime = System.currentTimeMillis()
            val batchReq = BatchReq.Builder().setDaoType(GALLERY_DAO_TYPE).setTableType(GALLERY_TABLE_TYPE)
            for (recycleOperationEntry in batchList) {
                val where = "_id = ${recycleOperationEntry.galleryId}"
                // This adds the flag to the entry's own content values in place; an entry with
                // null values gets no flag, and its update carries null values.
                recycleOperationEntry.contentValues?.put(IS_RECYCLE_DATA_UPDATED, UPDATE_FAIL)
                val galleryDaoReq = UpdateReq.Builder()
                    .setWhere(where)
                    .setDaoType(GALLERY_DAO_TYPE)
                    .setTableType(GALLERY_TABLE_TYPE)
                    .setConvert { recycleOperationEntry.contentValues }
                    .build()
                batchReq.addDataReq(galleryDaoReq)
            }
            // A failing batch is logged and leaves the result at 0; deleteFilesToRecycle goes on
            // to the file move either way.
            runCatching {
                result = DataAccess.getAccess().applyBatch(batchReq.build()).size
            }.onFailure { exception ->
                GLog.e(TAG, LOG_FLAG) { "update fail, $exception" }
            }
            GLog.d(TAG, LOG_FLAG) {
                "update gallery media result, list=$batchList, count=$result, time=${System.currentTimeMillis() - startTime}"
            }
        }
        return result
    }

    /**
     * Removes locked-picture rows for the given media ids, but only while the keyguard is locked;
     * an empty list only logs a warning.
     */
    private fun updateLockedPicturesTab(lists: List<Int>) {
        if (lists.isEmpty()) {
            GLog.w(TAG, LOG_FLAG) { "deleteRecycleImage list is empty" }
        } else {
            val isLocked = KeyguardManagerUtils.isKeyguardLocked()
            GLog.d(TAG, LOG_FLAG) { "isLocked tab ? $isLocked " }
            if (isLocked) {
                // The filter matches on media_id, not on the gallery _id.
                val inWhere = DatabaseUtils.getWhereIn("media_id", lists)
                val result = DeleteReq.Builder()
                    .setDaoType(GALLERY_DAO_TYPE)
                    .setTableType(LOCKED_PICTURES_TABLE_TYPE)
                    .setWhere(inWhere)
                    .build().exec()
                GLog.d(TAG, LOG_FLAG) { "setLockDeleteImage del count $result" }
            }
        }
    }

    /**
     * Groups entries by operation type in the order each type is first seen. For example, entries
     * of types [A, B, A] give {A: [first, third], B: [second]}.
     */
    private fun groupByOperationType(recycleOperationEntryList: List<RecycleOperationEntry>): Map<FileOperationType, MutableList<RecycleOperationEntry>> {
        val groupedMap = mutableMapOf<FileOperationType, MutableList<RecycleOperationEntry>>()
        for (item in recycleOperationEntryList) {
            val operationType = item.operationType
            val list = groupedMap.computeIfAbsent(operationType) { mutableListOf() }
            list.add(item)
        }
        return groupedMap
    }

    /**
     * The restore batch's update values: the convert input is unused and the values go on unchanged.
     */
    object RestoreBatch {
        @JvmStatic
        fun passThroughValues(values: ContentValues, input: Void?): ContentValues = values
    }
}
