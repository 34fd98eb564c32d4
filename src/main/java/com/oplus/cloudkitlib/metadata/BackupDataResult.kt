/*
 * Matches a backup request's records with the server's success and error responses by sysRecordId.
 * Each matched record is updated in place with the version, times and status the server returns,
 * then filed into successList or into errors under the error's sub-server code. isAllSuccess only
 * shows whether the error list was empty.
 */
package com.oplus.cloudkitlib.metadata

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.oplus.gallery.foundation.util.text.JsonUtil

class BackupDataResult<T : AbsMetaData<*>>(
    backupList: List<T>,
    successList: List<CloudBackupResponseRecord>,
    errorList: List<CloudBackupResponseError>
) {

    companion object {}

    /**
     * Known sub-server codes for backup errors; toString prints, for example,
     * NEED_FETCH(code=1202).
     */
    enum class BackupError(val code: Int) {
        FILE_UPLOAD_EXPIRED(1108),
        FILE_UPLOAD_NOT_MATCH(1109),
        SYS_RECORD_ID_NOT_FOUND(1201),
        NEED_FETCH(1202),
        UNIQUE_ID_EXIST(1204);

        override fun toString(): String {
            return "$name(code=$code)"
        }
    }

    var isAllSuccess = true
    var successList = mutableListOf<T>()
    val errors = mutableMapOf<Int, MutableList<T>>()

    init {
        // This holds even when no records matched, or when the success list is empty.
        isAllSuccess = errorList.isEmpty()

        // In this block, successList means the constructor's response list, not the property;
        // results go into this.successList.
        successList.forEach { response ->
            for (metaData in backupList) {
                // Only the first record with the same id is used because of the break below; a
                // response whose id matches no record is dropped.
                if (metaData.sysRecordId == response.sysRecordId) {
                    metaData.sysVersion = response.sysVersion
                    // A zero time from the server counts as missing, so the local value is kept.
                    if (response.sysCreateTime != 0L) {
                        metaData.sysCreateTime = response.sysCreateTime
                    }
                    if (response.sysUpdateTime != 0L) {
                        metaData.sysUpdateTime = response.sysUpdateTime
                    }
                    val saveStatus = mapStatus(metaData.sysStatus, metaData.operatorType)
                    if (saveStatus != null) {
                        metaData.sysStatus = saveStatus
                    }
                    this.successList.add(metaData)
                    break
                }
            }
        }

        // Each error response updates its matching record and files it in errors.
        errorList.forEach { error ->
            for (metaData in backupList) {
                if (metaData.sysRecordId == error.sysRecordId) {
                    val sysRecordInfo = error.sysRecordInfo
                    // With no sysRecordInfo the record keeps all its values but is still filed
                    // under its error code.
                    if (sysRecordInfo != null) {
                        // The server's copy of the record comes as JSON and is parsed only to read
                        // its version, times and id.
                        val errMetaData = JsonUtil.fromJson(
                            sysRecordInfo,
                            CloudMetaDataRecord::class.java
                        )
                        metaData.sysVersion = errMetaData.sysVersion
                        if (errMetaData.sysCreateTime != 0L) {
                            metaData.sysCreateTime = errMetaData.sysCreateTime
                        }
                        if (errMetaData.sysUpdateTime != 0L) {
                            metaData.sysUpdateTime = errMetaData.sysUpdateTime
                        }
                        // A null id from the server leaves the local id as it is, so later
                        // requests can still find the record.
                        if (errMetaData.sysRecordId != null) {
                            metaData.sysRecordId = errMetaData.sysRecordId
                        }
                        val saveStatus = mapStatus(metaData.sysStatus, metaData.operatorType)
                        if (saveStatus != null) {
                            metaData.sysStatus = saveStatus
                        }
                    }

                    // Records are grouped by subServerErrorCode; for example, two records failing
                    // with 1202 end up in one list under key 1202.
                    errors.computeIfAbsent(error.cloudKitError.subServerErrorCode) {
                        mutableListOf()
                    }.add(metaData)
                    break
                }
            }
        }
    }

    /**
     * 备份状态 create：创建、deleteAndReplace：删除再创建、replace：替换、recycleAndReplace：回收再替换、createAndRecycle：创建再回收、resumeAndReplace：恢复再替换
     */
    private fun mapStatus(status: Int?, operatorType: String): Int? {
        // Maps the operation to the status stored after backup. For example, "create" gives 0 and
        // "recycleAndReplace" gives 2, while "replace" and unknown types keep the current status.
        // Null comes back only when that status is null, and the caller then leaves sysStatus as
        // it is.
        return when (operatorType) {
            "create" -> 0
            "deleteAndReplace" -> 1
            "replace" -> status
            "recycleAndReplace" -> 2
            "createAndRecycle" -> 2
            "resumeAndReplace" -> 0
            else -> status
        }
    }

    override fun toString(): String {
        // Only the error codes are printed, not the records under them.
        return "BackupDataResult(isAllSuccess=$isAllSuccess, successList=$successList, errors=${errors.keys})"
    }
}
