/*
 * Clears expired items out of the gallery recycle bin and out of the MediaStore trash.
 * cleanRecycleBin first upgrades recycle data and runs each abnormal-data processor. It then reads
 * the expired recycle records and deletes their files in batches of 100, through an operator
 * chosen per operation type. Finally it removes the matching records and reports deleted paths and
 * cloud ids. deleteMediaStoreExpiredFile is guarded by MediaStoreDeleteHelper.lock and a
 * shared-preference timestamp; it queries trashed images and videos whose expiry has passed and
 * deletes them through ContentResolver.applyBatch in chunks of 100.
 */
package com.oplus.gallery.recyclebinpage.abnormaldataprocess

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentResolver.QUERY_ARG_SQL_SELECTION
import android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS
import android.content.Context
import android.content.OperationApplicationException
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.RequiresApi
import com.oplus.aiunit.vision.AutoDeleteCursorNullLogMessage
import com.oplus.aiunit.vision.AutoDeleteSkipMessage
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.RecycleBatchDeleteFunction
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.person.utils.FaceDataHelper
import com.oplus.gallery.business_lib.track.FileOperationTrackHelper
import com.oplus.gallery.business_lib.track.RecycleTrackHelper
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.recyclebinpage.IRecycleOperation
import com.oplus.gallery.recyclebinpage.RecycleOperationEntry
import com.oplus.gallery.recyclebinpage.RecycleUpgrade
import com.oplus.gallery.recyclebinpage.fileoperation.FileOperationType
import com.oplus.gallery.recyclebinpage.fileoperation.IFileOperation
import com.oplus.gallery.standard_lib.scheduler.BatchProcess
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class RecycleBinAutoCleaner {

    companion object {
        /**
         * Processors run in list order, before expired records are queried, so abnormal data is
         * handled before anything is deleted for expiry.
         */
        private val processors = arrayListOf<IAbnormalDataProcessor>(
            MediaTrashedAbnormalDataProcessor(),
            DirectoryTrashedAbnormalProcessor(),
        )
        private const val TAG = "RecycleBinAutoCleaner"

        /**
         * PREF_LAST_Delete_Media_Store_Expired_File_KEY key for preference deleting mediaStore expired file
         */
        private const val PREF_LAST_DELETE_MEDIA_STORE_EXPIRED_FILE = "PREF_LAST_Delete_Media_Store_Expired_File_KEY"
    }

    /**
     * Upgrading recycle data and processing abnormal data must come first, because the
     * expired-record query below reads the records those steps may change.
     */
    fun cleanRecycleBin(context: Context) {
        RecycleUpgrade().upgradeRecycleData(context)
        for (processor in processors) {
            processor.processAbnormalData(context)
        }

        val recordWhere = IRecycleOperation.getAutoExpiredDeleteWhere()
        val projections = arrayOf(
            "media_id",
            "_original_data",
            "media_type",
            "_data",
            "_id",
            "tagflags",
            "invalid",
        )
        // The cursor is closed by use; an empty result yields null, so the whole deletion branch
        // below is skipped rather than run with an empty list.
        val entryList = (VisionUtils.execQuery(LogStringHelper.createQueryBuilder(0, 0).setProjection(projections).setWhere(recordWhere)) as Cursor?)?.use {
            if (it.count <= 0) {
                GLog.d(TAG, Log.DEBUG, AutoDeleteCursorNullLogMessage)
                return@use null
            }

            val entryList = ArrayList<RecycleOperationEntry>()
            val mediaIdIndex = it.getColumnIndex("media_id")
            val originalDataIndex = it.getColumnIndex("_original_data")
            val mediaTypeIndex = it.getColumnIndex("media_type")
            val dataIndex = it.getColumnIndex("_data")
            val idIndex = it.getColumnIndex("_id")
            val tagFlagIndex = it.getColumnIndex("tagflags")
            while (it.moveToNext()) {
                val mediaId = it.getInt(mediaIdIndex)
                val entry = RecycleOperationEntry(
                    it.getString(dataIndex),
                    it.getString(originalDataIndex),
                    it.getInt(idIndex),
                    mediaId,
                    it.getInt(mediaTypeIndex),
                    null,
                    FileOperationType.MEDIASTORE,
                    false,
                    it.getInt(tagFlagIndex),
                )
                // A record without a positive media id is routed to the FUSE file operator instead
                // of the MediaStore one; for example, media_id 0 gives FileOperationType.FUSE.
                if (mediaId <= 0) {
                    entry.operationType = FileOperationType.FUSE
                }
                entryList.add(entry)
            }
            entryList
        }
        // These lists are handed to every RecycleBatchDeleteFunction and are only read after all
        // batches for all operation types have run.
        val wherePaths = ArrayList<String>()
        val cloudIds = ArrayList<String>()
        if (entryList.isNullOrEmpty()) {
            GLog.d(TAG, Log.DEBUG, AutoDeleteSkipMessage)
        } else {
            // Grouping lets each operation type use its own file operator; for example, 230
            // MEDIASTORE entries and 10 FUSE entries become two groups, processed as three batches
            // and one batch respectively.
            val recycleOperationTypMap = entryList.groupBy(keySelector = { it.operationType }, valueTransform = { it })
            for (recycleOperationTypeEntry in recycleOperationTypMap) {
                val operationType = recycleOperationTypeEntry.key
                val entries = recycleOperationTypeEntry.value
                val recycleFileOperator = IFileOperation.getFileOperator(operationType)
                BatchProcess.doBatch(entries, 100, RecycleBatchDeleteFunction(recycleFileOperator, context, wherePaths, cloudIds))
            }
            // Records are removed with the same where clause used for the query, after the file
            // deletions for every group have run.
            IRecycleOperation.deleteOrUpdateRecord(
                recordWhere,
                null,
                "RecycleBinAutoCleaner, autoDeleteExpiredFile",
            )
            // Face data and delete tracking are only touched when at least one path was collected
            // by the batch functions.
            if (wherePaths.isNotEmpty()) {
                FaceDataHelper.deleteMediaFile(wherePaths)
                FileOperationTrackHelper.trackDeleteOp(context, "recycler_clear_time_up_record", wherePaths)
            }
            // Cloud deletion status is reported only for the ids gathered during the batches; an
            // empty list sends nothing.
            if (cloudIds.isNotEmpty()) {
                ApiDmManager.getCloudSyncDM().trackDeletionCloudStatus("op_expire_delete", cloudIds)
            }
        }
    }

    /**
     * Deletes trashed images and videos whose 'date_expires' has passed from the MediaStore, at most once a day.
     */
    fun deleteMediaStoreExpiredFile() {
        // Holding the lock across both the timestamp check and the save stops two callers from
        // both passing the daily check before either records its run time.
        synchronized(MediaStoreDeleteHelper.lock) {
            // A missing preference reads as 0, so the first call always passes the interval check.
            val spValue = SPUtils.getLong(ContextGetter.context, null, PREF_LAST_DELETE_MEDIA_STORE_EXPIRED_FILE, 0)
            val timeMillis = System.currentTimeMillis()
            if (timeMillis - spValue > 24 * 60 * 60 * 1000) { // 一天只执行一次
                RecycleTrackHelper.trackIsTrashedData()
                val startTime = System.currentTimeMillis()
                val mediaIdList = ArrayList<Int>()
                var imageCount = 0
                var videoCount = 0
                var totalCount = 0
                var deleteTotalCount = 0
                runCatching {
                    try {
                        val externalUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
                        val resolver = ContextGetter.context.contentResolver
                        // A null cursor skips the block, leaving every count at 0 for the log and
                        // tracking in the finally block.
                        resolver.query(externalUri, MediaStoreDeleteHelper.projection, MediaStoreDeleteHelper.getExpiredTrashedQueryArgs(), null)?.use {
                            if (it.count > 0) {
                                val operations = ArrayList<ContentProviderOperation>()
                                totalCount = it.count
                                while (it.moveToNext()) {
                                    // Column positions 0, 1 and 2 follow the order of
                                    // MediaStoreDeleteHelper.projection.
                                    val mediaId = it.getInt(0)
                                    val mediaType = it.getInt(1)
                                    when (mediaType) {
                                        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> imageCount++
                                        MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> videoCount++
                                        else -> {}
                                    }
                                    val volumeName = it.getString(2)
                                    val deleteOperation =
                                        ContentProviderOperation.newDelete(MediaStoreUriHelper.getUri(mediaId.toString(), volumeName, mediaType))
                                            .build()
                                    operations.add(deleteOperation)
                                    mediaIdList.add(mediaId)
                                }
                                // 批量删除
                                val operationCount = operations.size
                                // deleteInBatches empties operations and mediaIdList, which is why
                                // the size is read beforehand. deleteTotalCount is set only after
                                // every batch has applied, so a thrown batch leaves it at 0 in the
                                // log and tracking.
                                MediaStoreDeleteHelper.deleteInBatches(operations, mediaIdList, resolver, deleteTotalCount)
                                deleteTotalCount = operationCount
                            } else {
                                totalCount = 0
                                deleteTotalCount = 0
                                // Because runCatching is inline, this return leaves
                                // deleteMediaStoreExpiredFile itself, but the finally block still
                                // saves the time and logs.
                                return
                            }
                        }
                    } finally {
                        // The time is saved even when the query or a batch throws, so a failed run
                        // also waits a full day before the next attempt.
                        MediaStoreDeleteHelper.saveLastDeleteTime()
                        val cost = System.currentTimeMillis() - startTime
                        GLog.d(
                            "DeleteMediaStoreExpiredFile", "deleteMediaStoreExpiredFile mediaIdList.size = ${mediaIdList.size} , imageCount = $imageCount" +
                                ", videoCount = $videoCount, totalCount = $totalCount, deleteTotalCount = $deleteTotalCount, cost time = $cost",
                        )
                        RecycleTrackHelper.trackDeleteMediaStoreExpiredFile(imageCount, videoCount, deleteTotalCount)
                    }
                }.onFailure {
                    // Exceptions from the query or applyBatch reach here only after the finally
                    // block has already saved the time and tracked the counts.
                    GLog.e("DeleteMediaStoreExpiredFile", "deleteMediaStoreExpiredFile", it)
                }
            }
        }
    }

    object MediaStoreDeleteHelper {

        /**
         * Shared monitor for deleteMediaStoreExpiredFile.
         */
        val lock = Object()

        /**
         * The order matters: the caller reads _id with getInt(0), media_type with getInt(1) and
         * volume_name with getString(2).
         */
        val projection = arrayOf(
            "_id",
            "media_type",
            "volume_name",
        )

        /**
         * Bundle-based query arguments and QUERY_ARG_MATCH_TRASHED come from the Android R
         * MediaStore API. MATCH_ONLY limits the query to trashed items.
         */
        @RequiresApi(Build.VERSION_CODES.R)
        fun getExpiredTrashedQueryArgs(): Bundle {
            val bundle = Bundle()
            bundle.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_ONLY)
            // 1: Image, 3: Video
            val selection = "media_type IN ( ?, ?) AND (is_trashed = ?) AND date_expires < ?"
            bundle.putString(QUERY_ARG_SQL_SELECTION, selection)
            // date_expires is compared in seconds, hence the division of the current millisecond
            // time by 1000.
            val selectionArgs: Array<out String> = arrayOf("1", "3", "1", (System.currentTimeMillis() / 1000).toString())
            bundle.putStringArray(QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs as Array<String>?)
            GLog.w(
                "DeleteMediaStoreExpiredFile",
                LogMessageBuilder.newLogBuilder("getDeleteMediaStoreExpiredFileBundle currentTimeMillis = ")
                    .append(System.currentTimeMillis()).append(".bundle = ").append(bundle).toString(),
            )
            return bundle
        }

        fun saveLastDeleteTime() {
            SPUtils.setLong(ContextGetter.context, null, PREF_LAST_DELETE_MEDIA_STORE_EXPIRED_FILE, System.currentTimeMillis())
        }

        /**
         * Exceptions from applyBatch propagate to the caller. Batches already applied stay
         * applied, and their entries are already removed from both lists.
         */
        @Throws(OperationApplicationException::class, RemoteException::class)
        fun deleteInBatches(operations: ArrayList<ContentProviderOperation>, mediaIdList: ArrayList<Int>, resolver: ContentResolver, deleteTotalCount: Int) {
            if (operations.isNotEmpty()) {
                val batchSize = 100
                // The two lists are consumed from the front in step. For example, 250 operations
                // give batches of 100, 100 and 50, so applyBatch is called three times.
                while (operations.size > 0) {
                    val batchOperations = ArrayList<ContentProviderOperation>()
                    val mediaIdBatch = ArrayList<Int>()
                    if (operations.size >= batchSize) {
                        batchOperations.addAll(operations.subList(0, batchSize))
                        mediaIdBatch.addAll(mediaIdList.subList(0, batchSize))
                    } else {
                        batchOperations.addAll(operations)
                        mediaIdBatch.addAll(mediaIdList)
                    }
                    // Each batch is removed from the lists before it is applied, so the loop
                    // always shrinks operations and ends once every batch has been taken.
                    operations.removeAll(batchOperations)
                    mediaIdList.removeAll(mediaIdBatch)
                    resolver.applyBatch(MediaStore.AUTHORITY, batchOperations)
                }
            }
        }
    }
}
