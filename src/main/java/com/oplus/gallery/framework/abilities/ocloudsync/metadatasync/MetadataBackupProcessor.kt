/*
 * Reconciles each local media row with the cloud metadata stored in its mUploadData, sorts it into
 * new uploads or row updates, and writes both groups back in batches. process drives everything.
 * It first flips the invalid flag of buckets according to whether their folder holds the
 * AppConstants.Path.PATH_NO_MEDIA file. It then pages through local rows 500 at a time, routing
 * conflicts through processLocalFileNotMatch, processLocalFileNotExist and the updateLocalMetadata
 * and markLocalFileDeleted extensions. addFiles and updateFiles are filled while a batch is
 * classified, drained by the add and update steps, and cleared before the next batch. After a
 * completed run, the sync start time becomes the anchor for the next incremental pass.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadatasync

import android.content.ContentValues
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileOperation.renameToAndUpdateDB
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.buildUniqueData
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.getLocalUserOperableData
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.isFileMatchMetadata
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.isLocalFileExist
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.isOrigFileMatchMetadataExactly
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.needCorrectCloudMetaData
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.needUpdateUserOperableData
import android.content.Context
import android.database.Cursor
import android.text.TextUtils

import com.oplus.gallery.business_lib.safebox.SafeBoxWrapper
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty.DEBUG_CLOUD_METADATA_SYNC
import com.oplus.gallery.foundation.util.ext.bracket
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.details.SyncLinkTrackManager
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileOperation
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileUtil
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.gallery.standard_lib.file.File

import java.util.ArrayList
import java.util.HashMap

/**
 * Holds mutable per-batch state in plain ArrayLists, so one instance should not run process from
 * two threads at once.
 */
class MetadataBackupProcessor {
    /**
     * Rows with no usable cloud record, to be written as fresh uploads. Entries later matched to a
     * moved cloud record are removed before writing, and the list is cleared at the end of every
     * batch.
     */
    @JvmField
    val addFiles: MutableList<ImageFile> = ArrayList()

    /**
     * Rows whose database values must be rewritten. They are keyed by mData when written, so if
     * two entries share a path, only the last one is applied.
     */
    @JvmField
    val updateFiles: MutableList<ImageFile> = ArrayList()

    /**
     * Asks the safe box about this file, identified by original path, cloud size, md5 and global
     * id, and picks mOperation from the answer: 2 when it reports the file deleted, 6 when it is a
     * safe-box file, otherwise 3 with the file moved to recycle. Only the receiver is changed; the
     * caller decides whether it is queued.
     */
    fun ImageFile.markLocalFileDeleted() {
        SafeBoxWrapper.bindSafeBox()
        val safeFile = SafeBoxWrapper.getSafeFile(mOriginalData, cloudSize, 0L, mMd5, mGlobalId)
        if (DEBUG_CLOUD_METADATA_SYNC) {
            GLog.d(TAG, "[performOperationLocalFileDeleted] safe file info=$safeFile")
        }
        // A null safeFile fails both checks and falls through to the recycle branch.
        if (safeFile?.isDeleted == true) {
            mOperation = 2
            setRecycle(false)
        } else if (safeFile != null && isSafeBoxFile(safeFile)) {
            mOperation = 6
            setRecycle(false)
        } else {
            // Neither deleted nor kept in the safe box: move it to the recycle bin
            setRecycle(true)
            // The recycle time is wall-clock now, and invalidState is reset to 0 along with it.
            mDateRecycled = System.currentTimeMillis()
            invalidState = 0
            mOperation = 3
        }
    }

    /**
     * The receiver is the local record and the argument is its cloud counterpart. The result of
     * checkAndFillFieldsRelatedToDownload seeds needUpdate, and a user-operable or cloud-metadata
     * difference forces it on with mOperation 3. The record is queued in updateFiles only when
     * needUpdate ends up true.
     */
    fun ImageFile.updateLocalMetadata(cloudImageFile: ImageFile) {
        var needUpdate = checkAndFillFieldsRelatedToDownload(this)
        if (needUpdate && DEBUG_CLOUD_METADATA_SYNC) {
            GLog.v(TAG, "[performOperationLocalMetadataUpdate] update db localImageFile=$this")
        }

        // The || short-circuits, so needCorrectCloudMetaData is not evaluated when the
        // user-operable data already differs.
        if (cloudImageFile.needUpdateUserOperableData(this.getLocalUserOperableData()
            ) || cloudImageFile.needCorrectCloudMetaData(this)
        ) {
            needUpdate = true

            if (DEBUG_CLOUD_METADATA_SYNC) {
                GLog.v(TAG, "[performOperationLocalMetadataUpdate] update cloud metadata localImageFile=$this")
            }
            mOperation = 3
        }

        if (needUpdate) {
            updateFiles.add(this)
        } else if (DEBUG_CLOUD_METADATA_SYNC) {
            GLog.w(TAG) { "[performOperationLocalMetadataUpdate] not need update metadata." }
        }
    }

    /**
     * Handles a record whose file is missing on disk. A downloaded or deletion-marked record gets
     * operation 2 if it was recycle-deleted; otherwise markLocalFileDeleted chooses the outcome.
     * Either way its local fields are reset and it is queued for update. Any other record is only
     * compared against the cloud copy.
     */
    fun processLocalFileNotExist(localImageFile: ImageFile, netImageFile: ImageFile) {
        if (DEBUG_CLOUD_METADATA_SYNC) GLog.v(TAG, "[processLocalFileNotExist] localImageFile=$localImageFile")

        if (localImageFile.isLocalFileBeenDownloaded() || localImageFile.isMarkedForDeletion()) {
            if (localImageFile.isRecycleDelete) {
                localImageFile.mOperation = 2
            } else {
                localImageFile.markLocalFileDeleted()
            }

            // The reset runs after the operation is chosen, so markLocalFileDeleted reads the
            // fields as they were loaded.
            localImageFile.resetFieldsRelatedToLocal()
            updateFiles.add(localImageFile)
        } else {
            // the local file does not downloaded and not marked for deletion
            if (!localImageFile.isLocalFileBeenDownloaded()) {
                localImageFile.updateLocalMetadata(netImageFile)
            }
        }
    }

    /**
     * Keeps both versions when a file on disk differs from its cloud metadata. The cloud record is
     * inserted as a new row, and the local row has its global_id cleared, so the next read of that
     * row takes the no-global-id branch in process.
     */
    fun processLocalFileNotMatch(localImageFile: ImageFile, cloudImageFile: ImageFile) {
        // Conflict diagnostics are built only when the tracker accepts them, because building them
        // reads the file size, modified time and global id from disk.
        if (SyncLinkTrackManager.canSaveConflictInfo()) {
            val conflictInfo = buildString {
                append("backup isRecycle=${localImageFile.isRecycle()}")
                append("，isSameOriginalData=${cloudImageFile.sameOriginalData(localImageFile)}")
                val file = File(localImageFile.mData)
                if (file.exists()) {
                    append(", exists=true")
                    append(", isSameFilePath=${MetadataConflictStrategy.isSameFilePath(cloudImageFile, file.absolutePath)}")
                    append(", netCloudSize=${cloudImageFile.cloudSize}, fileSize=${file.length()}")
                    append(", netModified=${cloudImageFile.mDateModify}, fileModified=${file.lastModified()}")
                    append(
                        ", netGid=${cloudImageFile.mGlobalId}, fileGid=" +
                            CloudFileUtil.getFileGlobalId(file.absolutePath, localImageFile.mMediaId)
                    )
                    append(", fileStatus=${localImageFile.mLocalFileStatus}")
                } else {
                    append(", exists=false")
                }
            }
            SyncLinkTrackManager.saveConflictInfo(conflictInfo)
        }
        val startTime = System.currentTimeMillis()

        // A downloaded local file means the inserted cloud row gets its recycle or safe-box state
        // from markLocalFileDeleted.
        if (localImageFile.isLocalFileBeenDownloaded()) {
            cloudImageFile.markLocalFileDeleted()
        }
        // The new row inherits the system version and cloud data status of the row it splits from.
        cloudImageFile.mSysVersion = localImageFile.mSysVersion
        cloudImageFile.mCloudDataStatus = localImageFile.mCloudDataStatus

        // ensure unique _data if possible
        val (uniqueData, uniqueOriginalData) = cloudImageFile.buildUniqueData()
        cloudImageFile.mData = uniqueData
        cloudImageFile.mOriginalData = uniqueOriginalData

        cloudImageFile.resetFieldsRelatedToLocal()

        // The same object is both receiver and argument here, so the download fields are checked
        // against the cloud record itself.
        cloudImageFile.checkAndFillFieldsRelatedToDownload(cloudImageFile)
        // The new row gets upload status 2, and its latest usage time starts at its taken date.
        cloudImageFile.mFileUploadStatus = 2
        cloudImageFile.mLatestFileUsageTime = cloudImageFile.mDateTaken

        // Insert the cloud record as a new row and update the existing local row in one batch
        val insertReq = InsertReq.Builder()
            .setDaoType(0)
            .setTableType(2)
            .setConvert { cloudImageFile.makeUploadValues(true, false) }
            .build()

        // Targets only the existing local row, by its _id, and nulls just its global_id column.
        val updateReq = UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(2)
            .setWhere("_id IS " + localImageFile.mLocalId)
            .setConvert { ContentValues().apply { putNull("global_id") } }
            .build()

        // The update is listed before the insert, so the old row's global_id is cleared before the
        // row carrying the cloud record is added.
        val batchReq = BatchReq.Builder()
            .setDaoType(0)
            .addDataReqs(listOf(updateReq, insertReq))
            .build()
        batchReq.exec()

        GLog.d(
            TAG,
            "[processLocalFileNotMatch] localImageFile = $localImageFile, cost = ${GLog.getTime(startTime)}ms",
        )
    }

    /**
     * Changes invalid from origInvalid to targetInvalid for rows of table type 0 in the listed
     * buckets whose local_file_status is below 4. An empty list returns before any query is built.
     */
    fun updateInvalidState(list: List<Int>, origInvalid: Int, targetInvalid: Int) {
        if (list.isEmpty()) return
        val where = "local_file_status < 4 AND invalid = $origInvalid"
        val updateCount = UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(0)
            .setWhere(DatabaseUtils.getWhereIn("bucket_id", list) + " AND " + where)
            .setConvert { ContentValues().apply { put("invalid", targetInvalid) } }
            .build()
            .exec()
        GLog.d(TAG) {
            "[updateInvalid] $origInvalid to $targetInvalid, bucketIdList: $list, updateCount: $updateCount"
        }
    }

    /**
     * Returns true only when every batch ran. When allowContinue turns false it returns false, and
     * no anchor is saved, so the next run starts again from the old anchor.
     */
    fun process(context: Context, forceFullSync: Boolean, allowContinue: () -> Boolean): Boolean {
        var completed: Boolean
        var sinceTime = System.currentTimeMillis()
        // Grouping by bucket_id and invalid gives one sample _data per pair, and the limit caps
        // this at 500 pairs per call. The sample's parent folder stands for the bucket, and
        // hasNoMediaMap caches the folder check so each folder is tested once.
        run {
            // update for @invalid when .nomedia file exists or not
            val mayReplacedList = mutableListOf<Int>()
            val mayRecoverList = mutableListOf<Int>()
            val hasNoMediaMap = mutableMapOf<String, Boolean>()
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(2)
                .setProjection(arrayOf("_data", "bucket_id", "invalid"))
                .setWhere("local_file_status < 4")
                .setGroupBy("bucket_id, invalid")
                .setLimit("500")
                .setConvert(CursorConvert())
                .build()
                .exec()
                ?.use { cursor ->
                    val dataCol = cursor.getColumnIndex("_data")
                    val bucketIdCol = cursor.getColumnIndex("bucket_id")
                    val invalidCol = cursor.getColumnIndex("invalid")

                    while (cursor.moveToNext()) {
                        val data = cursor.getString(dataCol)
                        val parent = File(data).parent
                        // A path without a parent folder cannot be checked, so that row is logged
                        // and skipped.
                        if (parent.isNullOrEmpty()) {
                            GLog.e(TAG) { "[updateForNoMedia] invalid parent=$parent, dataCol=$dataCol, data=$data" }
                            continue
                        }
                        val bucketId = cursor.getInt(bucketIdCol)
                        val invalid = cursor.getInt(invalidCol)
                        // Only values 3 and 0 are handled. For example, invalid 3 in a folder
                        // without the file goes to mayRecoverList, and invalid 0 in a folder with
                        // it goes to mayReplacedList. Any other value is ignored.
                        when (invalid) {
                            3 -> {
                                val hasNoMedia = hasNoMediaMap.getOrPut(parent) {
                                    File(parent, AppConstants.Path.PATH_NO_MEDIA).exists()
                                }
                                if (!hasNoMedia) mayRecoverList.add(bucketId)
                            }

                            0 -> {
                                val hasNoMedia = hasNoMediaMap.getOrPut(parent) {
                                    File(parent, AppConstants.Path.PATH_NO_MEDIA).exists()
                                }
                                if (hasNoMedia) mayReplacedList.add(bucketId)
                            }
                        }
                    }
                }

            updateInvalidState(mayReplacedList, 0, 3)
            updateInvalidState(mayRecoverList, 3, 0)
            GLog.d(TAG, "[updateForNoMedia] cost: ${System.currentTimeMillis() - sinceTime}ms")
        }

        sinceTime = System.currentTimeMillis()
        // Without a stored anchor this returns 0L, which forces a full sync below.
        val lastForegroundBackupAnchor = CloudStatusPref.getLastBackupAnchor(context, 0L)
        // Include recycled files whose recycle data has been updated
        var where = ("_original_data IS NOT NULL AND " +
            "is_trashed = 0 OR is_recycle_data_updated != 0".bracket()).bracket()
        // An incremental pass reads only rows changed at or after the last completed sync start.
        val incrementalWhere = "$where AND generation_modified >= $lastForegroundBackupAnchor"

        // Full sync is also forced when the anchor lies in the future, for example after the clock
        // moved back; an anchor of 0 means no completed run yet.
        val forceFull = lastForegroundBackupAnchor <= 0 || lastForegroundBackupAnchor > System.currentTimeMillis()

        if (!forceFull && !forceFullSync) {
            where = incrementalWhere
        }
        GLog.i(TAG, "[process] forceFull=$forceFull, isFull=$forceFullSync")

        val syncStartTime = System.currentTimeMillis()

        var lastMaxLocalId = 0
        var hasNextBatch: Boolean

        // Pages by _id: each query asks for ids above the last element of the previous batch, up
        // to 500 rows. For example, 1200 matching rows arrive as 500, 500 and 200, and the short
        // batch ends the loop. With exactly 1000 rows, a third, empty query ends it instead.
        while (true) {
            if (!allowContinue()) {
                GLog.d(TAG, "syncDataByBatch. not allow continue")
                completed = false
                break
            }
            val localImageFiles = LocalSyncDataVisitor.getLocalImageFiles(
                if (where.isNullOrEmpty()) "_id > $lastMaxLocalId" else "$where AND _id > $lastMaxLocalId",
                null,
                null,
                0,
                500
            )
            if (localImageFiles.isEmpty()) {
                completed = true
                GLog.d(TAG, "[syncDataByBatch] batchSize=0 lastMaxLocalId=$lastMaxLocalId hasNextBatch=false")
                break
            }

            val batchSize = localImageFiles.size
            lastMaxLocalId = localImageFiles[batchSize - 1].mLocalId
            hasNextBatch = batchSize == 500
            GLog.d(TAG, "[syncDataByBatch] batchSize=$batchSize lastMaxLocalId=$lastMaxLocalId hasNextBatch=$hasNextBatch")

            // Sort each local record into the files to add or to update, resolving conflicts with its cloud metadata
            localImageFiles.forEach { localImageFile ->
                if (localImageFile.isOperationFromDownload() || localImageFile.isOperationDelete()) return@forEach

                // canUpload is required in both cases. An mOperation of 0 or a file that no longer
                // matches its own metadata exactly makes the record a new upload.
                if (!localImageFile.hasGlobalId()) {
                    // No cloud record yet: upload when there is no pending operation or the file no longer matches its metadata
                    if (localImageFile.canUpload() && (localImageFile.mOperation == 0
                            || !localImageFile.isOrigFileMatchMetadataExactly(localImageFile.mData,
                        ))
                    ) {
                        localImageFile.let(addFiles::add)
                    }
                    return@forEach
                }
                // A record whose mUploadData does not parse is treated as a new upload.
                val cloudImageFile = ImageFile.fromJson(localImageFile.mUploadData)
                if (cloudImageFile != null) {
                    if (DEBUG_CLOUD_METADATA_SYNC) {
                        GLog.v(TAG, "[processConflict] localImageFile: $localImageFile")
                        GLog.v(TAG, "[processConflict] cloudImageFile: $cloudImageFile")
                    }
                    // Decision order: if the original data matches and the file matches the cloud
                    // metadata, only the metadata is updated. If the original data matches but the
                    // file does not, the record is split or marked missing, depending on whether
                    // the file exists. If the original data differs but the file matches, the
                    // metadata is updated. Otherwise the rename and conflict branches below apply.
                    if (localImageFile.sameOriginalData(cloudImageFile)) {
                        if (cloudImageFile.isFileMatchMetadata(localImageFile,
                            )
                        ) {
                            localImageFile.updateLocalMetadata(cloudImageFile)
                        } else {
                            // the metadata of the local file and the cloud file is inconsistent.
                            if (localImageFile.isLocalFileExist()) processLocalFileNotMatch(localImageFile, cloudImageFile) else processLocalFileNotExist(localImageFile, cloudImageFile)
                        }
                    } else if (cloudImageFile.isFileMatchMetadata(localImageFile)) {
                        localImageFile.updateLocalMetadata(cloudImageFile)
                    } else {
                        // Here the cloud record is passed as its own argument. When that check
                        // passes, the file at the cloud path is renamed to the local record's path
                        // and the database is updated before the metadata step.
                        if (cloudImageFile.isFileMatchMetadata(cloudImageFile)) {
                            // performOperationRenameTo data source
                            val srcImageFile = cloudImageFile
                            if (DEBUG_CLOUD_METADATA_SYNC) GLog.v(TAG, "[performOperationRenameTo] srcImageFile=$srcImageFile")

                            // performOperationRenameTo data path
                            val destImageFile = localImageFile
                            if (DEBUG_CLOUD_METADATA_SYNC) GLog.v(TAG, "[performOperationRenameTo] destImageFile=$destImageFile")

                            val srcFilePath = srcImageFile.mData
                            val destFilePath = destImageFile.mData
                            // If either path is empty, the rename is skipped, but the metadata
                            // update below still runs.
                            if (!TextUtils.isEmpty(srcFilePath) && !TextUtils.isEmpty(destFilePath)) {
                                File(srcFilePath).renameToAndUpdateDB(File(destFilePath),
                                    srcImageFile.isImage(),
                                    srcImageFile.isRecycle(),
                                    srcImageFile.mDateModify,
                                    srcImageFile.mLocalId
                                )
                            }
                            // performOperationRenameTo data end
                            localImageFile.updateLocalMetadata(cloudImageFile)
                        } else if (localImageFile.isLocalFileExist()) {
                            processLocalFileNotMatch(localImageFile, cloudImageFile)
                        } else {
                            processLocalFileNotExist(localImageFile, cloudImageFile)
                        }
                    }
                } else {
                    addFiles.add(localImageFile)
                }
            }

            run {
                // process add data
                val addFilesInfoList = addFiles
                val addStartTime = System.currentTimeMillis()
                GLog.d(TAG, "[processAddData] insert count: ${addFilesInfoList.size}")

                val fileInfoUpdateValuesMap = HashMap<String, ContentValues>()
                val replacedFileList = mutableListOf<ImageFile>()
                val startFindTime = System.currentTimeMillis()

                // Finds cloud-only rows sharing a size, modified date or taken date with any
                // pending upload whose file no longer exists at its recorded path. These are
                // candidates for a local file that was moved.
                val possiblyMovedImageFiles: List<ImageFile> = if (addFilesInfoList.isEmpty()) {
                    emptyList()
                } else {
                    // Search the cloud-only records for files of the same size, modified date or taken date
                    val startQueryFileTime = System.currentTimeMillis()
                    val sizeArguments = mutableListOf<String>()
                    val dateModifyArguments = mutableListOf<String>()
                    val dateTakenArguments = mutableListOf<String>()
                    addFilesInfoList.forEach { f ->
                        sizeArguments.add(f.mLocalSize.toString())
                        dateModifyArguments.add(f.mDateModify.toString())
                        dateTakenArguments.add(f.mDateTaken.toString())
                    }
                    val mediaMetadataFilter = DatabaseUtils.getOnlyCloudWhere() + " AND (" +
                        DatabaseUtils.getWhereForInKeyword(sizeArguments, "cloud_size") +
                        " OR " +
                        DatabaseUtils.getWhereForInKeyword(dateModifyArguments, "date_modified") +
                        " OR " +
                        DatabaseUtils.getWhereForInKeyword(dateTakenArguments, "datetaken") +
                        ")"
                    // The arguments are concatenated in the same order as the three IN clauses
                    // built above, so both lists must stay in step.
                    val selectionArgs = mutableListOf<String>().apply {
                        addAll(sizeArguments)
                        addAll(dateModifyArguments)
                        addAll(dateTakenArguments)
                    }
                    LocalSyncDataVisitor.getCloudImageFiles(mediaMetadataFilter, selectionArgs.toTypedArray())
                        .filter {
                            val isExist = File(it.mData).exists()
                            isExist.not()
                        }.also {
                            GLog.d(
                                TAG,
                                "getPossiblyMovedImageFiles, count = ${it.size}, cost = ${GLog.getTime(startQueryFileTime)}ms"
                            )
                        }
                }

                // For each candidate cloud row, pending uploads with an equal size or an equal
                // thumb global id are collected first, and the first one not yet paired that
                // passes the full metadata comparison is taken.
                val movedSrcFile2DstFiles: List<Pair<ImageFile, ImageFile>> = if (possiblyMovedImageFiles.isEmpty()) {
                    emptyList()
                } else {
                    // Identify the source file using the metadata information
                    val matchedSrcFiles = mutableListOf<ImageFile>()
                    possiblyMovedImageFiles.flatMap { movedDstFile ->

                        if (File(movedDstFile.mData).exists()) {
                            GLog.d(TAG, "findSourceFileBeforeMoving, file exists, continue")
                            return@flatMap emptyList<Pair<ImageFile, ImageFile>>()
                        }

                        val possibleSrcFiles = mutableListOf<ImageFile>()
                        addFilesInfoList.forEach { localImageFile ->
                            if (localImageFile.mLocalSize == movedDstFile.cloudSize ||
                                localImageFile.mThumbGid == movedDstFile.mGlobalId
                            ) {
                                possibleSrcFiles.add(localImageFile)
                            }
                        }
                        // The cheap size or thumb-id check narrows the candidates. The full
                        // metadata comparison makes the final decision, and each source is paired
                        // with at most one record.
                        possibleSrcFiles.firstOrNull { it !in matchedSrcFiles && movedDstFile.isFileMatchMetadata(it) }
                            ?.also { matchedSrcFiles.add(it) }
                            ?.let { listOf(Pair(it, movedDstFile)) } ?: emptyList()
                    }.also {
                        GLog.d(TAG, "findSourceFileBeforeMoving, cost = ${GLog.getTime(startFindTime)}")
                    }
                }

                // Each matched pair is handed to replaceExistItem, and the source is dropped from
                // addFiles, so a moved file is not also written as a new upload.
                movedSrcFile2DstFiles.forEach { (src, dst) ->
                    LocalSyncDataVisitor.replaceExistItem(src, dst)
                    replacedFileList.add(src)
                }

                GLog.d(TAG, "processFileMoved, count = ${replacedFileList.size}")

                addFilesInfoList.removeAll(replacedFileList)
                // Only files still on disk are prepared: their cloud sync fields are reset and
                // they get local status 8, operation 1 and compression support 1. Missing files
                // and null value sets are dropped without a write.
                addFilesInfoList.forEach { localImageFile ->
                    if (localImageFile.isLocalFileExist()) {
                        localImageFile.resetFieldsRelatedToCloudSync()
                        localImageFile.refreshFieldsRelatedToData()
                        localImageFile.mLocalFileStatus = 8
                        localImageFile.mOperation = 1
                        localImageFile.mIsSupportCompressed = 1

                        val values = localImageFile.makeUploadValues(true, false)
                        if (values != null) {
                            fileInfoUpdateValuesMap[localImageFile.mData] = values
                        }
                    }
                }

                if (fileInfoUpdateValuesMap.isNotEmpty()) {
                    LocalSyncDataVisitor.applyBatchUpdate(fileInfoUpdateValuesMap, "_data")
                }

                GLog.d(TAG, "processAddData, cost = ${GLog.getTime(addStartTime)}")
            }

            run {
                // process update data
                val updateStartTime: Long = System.currentTimeMillis()
                val contentValuesMap = HashMap<String, ContentValues>()
                // Values are keyed by mData, so a later record with the same path replaces the
                // earlier one.
                updateFiles.forEach { imageFile ->
                    imageFile.refreshFieldsRelatedToData()
                    contentValuesMap.put(imageFile.mData, imageFile.makeUploadValues(true))
                    if (DEBUG_CLOUD_METADATA_SYNC) {
                        GLog.v(TAG, "[processUpdateData] update imageFile: $imageFile")
                    }
                }
                // Rows whose generation_modified reached syncStartTime were changed during this
                // run and are not overwritten. Because the anchor is later set to syncStartTime,
                // the next incremental pass reads them again.
                val count = LocalSyncDataVisitor.applyBatchUpdate(
                    contentValuesMap,
                    "_data",
                    "generation_modified < $syncStartTime",
                )
                GLog.d(
                    TAG,
                    "[processUpdateData] expect update count: ${updateFiles.size} real update count: $count   cost = " +
                        GLog.getTime(updateStartTime)
                )
            }

            // The duplicate check only logs; no rows are changed here.
            if (addFiles.isNotEmpty() || updateFiles.isNotEmpty()) {
                LocalSyncDataVisitor.getDuplicateOriginalImageFileMap().forEach { originalData, imageFiles ->
                    GLog.w(TAG, "[process] duplicate original data: $originalData, files: $imageFiles")
                }
            }

            // Both lists are emptied so the next batch starts fresh.
            addFiles.clear()
            updateFiles.clear()

            if (!hasNextBatch) {
                completed = true
                break
            }
        }

        // syncStartTime was taken before the first batch, so rows modified during this run fall at
        // or after the new anchor.
        if (completed) {
            CloudStatusPref.setLastBackupAnchor(context, syncStartTime)
        }
        GLog.d(TAG, "[process] sync time from $lastForegroundBackupAnchor to $syncStartTime, cost = ${GLog.getTime(sinceTime)}ms")

        return completed
    }

    companion object {
        private const val TAG = "MetadataBackupProcessor"
    }
}
