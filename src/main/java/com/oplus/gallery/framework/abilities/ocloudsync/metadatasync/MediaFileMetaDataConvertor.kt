/*
 * Turns a batch of ImageFile entries into cloud metadata records for backup and sorts them by the
 * cloud action they need. getConvertData walks the input once. Files refused by allowBackup are
 * collected for FilePathErrorProcessor. The rest get their recycle time calibrated and their path
 * switched, then are wrapped in a MediaFileMetaData built from a MediaFileFields and a
 * CloudMetaDataRecord. Each record lands in one of six private lists by operation code and by
 * whether the ImageFile reports cloud data that is valid. Finally operatorType strings are
 * assigned, and the lists are returned as one DirtyBackupData.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadatasync

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataFileInfo
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.allowBackup
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.oplus.cloudkitlib.metadata.DirtyBackupData
import com.oplus.cloudkitlib.metadata.FilePathErrorProcessor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.MediaFileFields
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.MediaFileMetaData
import com.oplus.gallery.framework.abilities.ocloudsync.recycle.RecycleTimeCalibrater

class MediaFileMetaDataConvertor(
    private val imageFileList: MutableList<ImageFile>,
) {
    /**
     * Of these six buckets, only the add, update and delete lists reach the normal list. The three
     * no-version and no-gid lists become error map entries and never receive an operatorType.
     */
    private val addMetaFiles = mutableListOf<MediaFileMetaData>()
    private val updateMetaFiles = mutableListOf<MediaFileMetaData>()
    private val noVersionUpdateMetaFiles = mutableListOf<MediaFileMetaData>()
    private val noGidDeleteMetaFiles = mutableListOf<MediaFileMetaData>()
    private val noVersionDeleteMetaFiles = mutableListOf<MediaFileMetaData>()
    private val deleteMetaFiles = mutableListOf<MediaFileMetaData>()

    companion object {
        private const val TAG = "MediaFileMetaDataConvertor"
    }

    /**
     * Uses the same three-way test as the add/update branch. Files without cloud data go to
     * noGidDeleteMetaFiles, reported as DELETE_NO_SYS_RECORD_ID. Valid cloud data goes to
     * deleteMetaFiles. Cloud data that is not valid goes to noVersionDeleteMetaFiles.
     */
    private fun classifyDeleteTypeMetaFile(imageFile: ImageFile, metaData: MediaFileMetaData) {
        if (!imageFile.isCloudData()) {
            noGidDeleteMetaFiles.add(metaData)
            if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                GLog.d(
                    TAG,
                    StringBuilder("classifyDeleteTypeMetaFile,       ")
                        .append("origin=").append(imageFile.mOperation)
                        .append(" result=no gid, ")
                        .append("     file=").append(imageFile.mData)
                        .toString()
                )
            }
        } else if (imageFile.isValidCloudData()) {
            deleteMetaFiles.add(metaData)
            if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                GLog.d(
                    TAG,
                    StringBuilder("classifyDeleteTypeMetaFile,       ")
                        .append("origin=").append(imageFile.mOperation)
                        .append(" result=del,    ")
                        .append("     file=").append(imageFile.mData)
                        .toString()
                )
            }
        } else {
            noVersionDeleteMetaFiles.add(metaData)
            if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                GLog.d(
                    TAG,
                    StringBuilder("classifyDeleteTypeMetaFile,       ")
                        .append("origin=").append(imageFile.mOperation)
                        .append(" result=no version,")
                        .append("  file=").append(imageFile.mData)
                        .toString()
                )
            }
        }
    }

    /**
     *  convert mediaFile to MediaFileMetaData.
     */
    fun getConvertData(): DirtyBackupData<MediaFileMetaData> {
        GLog.d(
            TAG,
            StringBuilder("[classifyMetadataToCorrectTypeList], ")
                .append("imageFileList=")
                .append(imageFileList.size)
                .toString()
        )
        // files refused by the conflict strategy, handed to the path error processor
        val notAllowBackupFiles = ArrayList<ImageFile>()
        for (imageFile in imageFileList) {
            // Refused files skip calibration, record building and classification entirely; they
            // only reach FilePathErrorProcessor after the loop.
            if (!imageFile.allowBackup()) {
                notAllowBackupFiles.add(imageFile)
                GLog.d(TAG, "[classifyMetadataToCorrectTypeList], not allow backup file = $imageFile")
                continue
            }
            // Runs before the upload data and fields below are read from imageFile, so whatever it
            // changes on the ImageFile is reflected in the record.
            RecycleTimeCalibrater.getInstance().calibrateUploadRecycleTime(imageFile)
            imageFile.switchPath(false)
            val fileFields =
                MediaFileFields().apply {
                    filePath = imageFile.mOriginalData
                    fileMD5 = imageFile.mMd5
                    fileId = imageFile.mFileId
                    fileMediaType = imageFile.mMediaType
                    createTime = imageFile.mDateTaken
                    operationTime = imageFile.mOperationTime
                }
            val cloudMetaData =
                CloudMetaDataRecord().apply {
                    // With no global id, a record id is derived from the original path and MD5. It
                    // is set on imageFile only while makeUploadData runs, so the upload payload
                    // carries it. It is then reset to empty, so the ImageFile keeps its empty
                    // global id and the generated id lives only in the record.
                    if (imageFile.mGlobalId.isEmpty()) {
                        val originRecordId = MediaFileMetaData.createSysRecordId(imageFile.mOriginalData, imageFile.mMd5)
                        sysRecordId = originRecordId
                        imageFile.mGlobalId = sysRecordId
                        fileFields.metaData = imageFile.makeUploadData()
                        imageFile.mGlobalId = ""
                    } else {
                        sysRecordId = imageFile.mGlobalId
                        fileFields.metaData = imageFile.makeUploadData()
                    }
                    // The unique id is always derived from path and MD5, even when the record id
                    // comes from an existing global id.
                    sysUniqueId = MediaFileMetaData.createUniqueId(imageFile.mOriginalData, imageFile.mMd5)
                    sysVersion = imageFile.mSysVersion
                    sysStatus = imageFile.mCloudDataStatus
                    // Record type, data type and protocol version are fixed values shared by every
                    // record built here.
                    sysRecordType = "item_info"
                    sysDataType = 2
                    sysProtocolVersion = 0L
                    val fileInfo =
                        ArrayList<CloudMetaDataFileInfo>().apply {
                            // Each record carries exactly one file info entry, pairing the file id
                            // with its check payload.
                            add(
                                CloudMetaDataFileInfo(
                                    imageFile.mFileId,
                                    imageFile.mFileCheckPayload
                                )
                            )
                        }
                    fileInfos = fileInfo
                }
            val metaData =
                MediaFileMetaData(cloudMetaData, fileFields).apply {
                    itemId = imageFile.mLocalId
                    operation = imageFile.mOperation
                    // The recycle flag stored here later decides between the create/replace and
                    // recycle/resume operator types.
                    recycle = imageFile.isRecycle()
                }
            // Codes 1 and 3 share one branch and 2 and 6 share the delete classifier. Any other
            // code is logged and dropped from every list, including the error map.
            when (imageFile.mOperation) {
                // add or update
                1, 3 -> {
                    // Example: operation 3 on a file that reports cloud data but not valid cloud
                    // data fails both tests, so it goes to noVersionUpdateMetaFiles under
                    // UPDATE_NO_SYS_VERSION.
                    if (!imageFile.isCloudData()) {
                        addMetaFiles.add(metaData)
                        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                            GLog.d(
                                TAG,
                                StringBuilder("classifyAddAndUpdateTypeMetaFile, ")
                                    .append("origin=").append(imageFile.mOperation)
                                    .append(" result=add,   ")
                                    .append("     file=").append(imageFile.mData)
                                    .toString()
                            )
                        }
                    } else if (imageFile.isValidCloudData()) {
                        updateMetaFiles.add(metaData)
                        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                            GLog.d(
                                TAG,
                                StringBuilder("classifyAddAndUpdateTypeMetaFile, ")
                                    .append("origin=").append(imageFile.mOperation)
                                    .append(" result=update,")
                                    .append("     file=").append(imageFile.mData)
                                    .toString()
                            )
                        }
                    } else {
                        noVersionUpdateMetaFiles.add(metaData)
                        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                            GLog.d(
                                TAG,
                                StringBuilder("classifyAddAndUpdateTypeMetaFile, ")
                                    .append("origin=").append(imageFile.mOperation)
                                    .append(" result=no version, ")
                                    .append("file=").append(imageFile.mData)
                                    .toString()
                            )
                        }
                    }
                }
                // delete
                2 -> classifyDeleteTypeMetaFile(imageFile, metaData)

                // delete, only backed up when private safe cloud is supported
                6 -> {
                    // When private safe cloud is not supported, an operation-6 file is only
                    // logged. It appears in no list, not in the error map and not in
                    // notAllowBackupFiles.
                    if (CloudSyncStatusManager.getInstance().isSupportPrivateSafeCloud()) {
                        classifyDeleteTypeMetaFile(imageFile, metaData)
                    } else {
                        GLog.d(
                            TAG,
                            StringBuilder("[classifyMetadataToCorrectTypeList] ")
                                .append("not support private safe cloud, skip backup for file ").append(metaData.sysRecordId)
                                .toString()
                        )
                    }
                }

                else -> GLog.w(
                    TAG,
                    StringBuilder("[classifyMetadataToCorrectTypeList] ")
                        .append("invalid operation: ").append(imageFile.mOperation)
                        .toString()
                )
            }
        }
        // Called once with every refused file, after the loop, even when none were refused.
        FilePathErrorProcessor().processError(notAllowBackupFiles)
        for (mediaFileMetaData in addMetaFiles) {
            // The comparison is with true, so a false or null recycle both give "create".
            if (mediaFileMetaData.recycle == true) {
                mediaFileMetaData.operatorType = "createAndRecycle"
            } else {
                mediaFileMetaData.operatorType = "create"
            }
        }
        for (mediaFileMetaData in updateMetaFiles) {
            // The type depends on sysStatus and recycle. Status 0 gives "recycleAndReplace" if
            // recycled, else "replace". Status 1 always gives "replace". Status 2 gives "replace"
            // if recycled, else "resumeAndReplace".
            when (mediaFileMetaData.sysStatus) {
                0 -> {
                    if (mediaFileMetaData.recycle == true) {
                        mediaFileMetaData.operatorType = "recycleAndReplace"
                    } else {
                        mediaFileMetaData.operatorType = "replace"
                    }
                }
                1 -> {
                    mediaFileMetaData.operatorType = "replace"
                }
                2 -> {
                    if (mediaFileMetaData.recycle == true) {
                        mediaFileMetaData.operatorType = "replace"
                    } else {
                        mediaFileMetaData.operatorType = "resumeAndReplace"
                    }
                }
                else -> GLog.d(TAG, "[fillCloudOperationType] SYS_STATUS not allow happen")
            }
        }
        for (mediaFileMetaData in deleteMetaFiles) {
            // Every valid delete gets the same type regardless of recycle state or status.
            mediaFileMetaData.operatorType = "deleteAndReplace"
        }
        return DirtyBackupData<MediaFileMetaData>().apply {
            // The normal list keeps this order: all adds, then updates, then deletes, each in
            // input order.
            normalList.addAll(
                mutableListOf<MediaFileMetaData>().apply {
                    addAll(addMetaFiles)
                    addAll(updateMetaFiles)
                    addAll(deleteMetaFiles)
                }
            )
            // The error map holds the same list objects as the private fields, not copies.
            errorMap[DirtyBackupData.BackupDataErrorType.UPDATE_NO_SYS_VERSION] = noVersionUpdateMetaFiles
            errorMap[DirtyBackupData.BackupDataErrorType.DELETE_NO_SYS_RECORD_ID] = noGidDeleteMetaFiles
            errorMap[DirtyBackupData.BackupDataErrorType.DELETE_NO_SYS_VERSION] = noVersionDeleteMetaFiles
        }.also {
            GLog.d(TAG, "[buildDirtyData], $it")
        }
    }
}
