/*
 * Holds the outcome of a sync task, built from a flag and code, a CloudKitError, a list of
 * per-file errors, or backup or recovery data. The error-based constructors map the error to a
 * result code through toResultCode and set isSuccess only when that code is 0, so MANUAL_STOP
 * still counts as success. mergeSyncResult reduces several results to one.
 */
package com.oplus.cloudkitlib.base

import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.oplus.cloudkitlib.metadata.BackupDataResult
import com.oplus.cloudkitlib.metadata.RecoveryDataResult
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**
 * Result for block sync task like sync success or fail
 *
 * @property isSuccess true or false
 * @property resultCode failed result code
 * @property trackInfo sync result track info
 */
class SyncResult {
    var isSuccess: Boolean = false
    var resultCode: Int = 0
    var trackInfo = TrackInfo()
    var trackMetadataBackupErrorCode: Int? = null

    var backupDataResult: BackupDataResult<*>? = null
    var recoveryDataResult: RecoveryDataResult<*>? = null
    var error: CloudKitError? = null
    /**
     * A finer-grained code taken from CustomCloudKitError. toResultCode reads it for LIMIT_STOP,
     * so it must be assigned before resultCode is computed.
     */
    var customErrorCode: Int = 0

    /**
     * constructor
     */
    constructor(isSuccess: Boolean, resultCode: Int) {
        this.isSuccess = isSuccess
        this.resultCode = resultCode
    }

    /**
     * construct by error
     */
    constructor(error: CloudKitError) {
        this.error = error
        this.resultCode = toResultCode(error)
        isSuccess = resultCode == 0
    }

    /**
     * construct by error and custom
     */
    constructor(error: CloudKitError, customErrorCode: Int) {
        this.error = error
        // Set before toResultCode runs: a custom code of 105 gives result code 105, while the
        // single-error constructor leaves it at 0 and gets 101.
        this.customErrorCode = customErrorCode
        this.resultCode = toResultCode(error)
        isSuccess = resultCode == 0
    }

    /**
     * Picks one error from the per-file list. Entries with biz code NO_FIND_LOCAL_FILE are
     * skipped, the first STOP_DOWNLOAD_LIMIT or STOP_UPLOAD_LIMIT entry wins at once, and
     * otherwise the first remaining entry is used. A list with no usable entry, including an empty
     * one, gives success with code 0.
     */
    constructor(errorList: List<CloudIOErrorFile<*>>) {
        var findErrorFile: CustomCloudKitError? = null
        errorList.forEach { item ->
            // 找不到本地图片，这个错误码忽略
            if (item.customCloudKitError.cloudKitError.bizErrorCode == CloudBizError.NO_FIND_LOCAL_FILE.code) {
                return@forEach
            }
            if (item.customCloudKitError.cloudKitError.innerErrorCode == CloudKitError.STOP_DOWNLOAD_LIMIT.innerErrorCode ||
                item.customCloudKitError.cloudKitError.innerErrorCode == CloudKitError.STOP_UPLOAD_LIMIT.innerErrorCode
            ) {
                // 优先级最高的错误，直接返回
                this.error = item.customCloudKitError.cloudKitError
                this.customErrorCode = item.customCloudKitError.bizErrorCode
                this.resultCode = toResultCode(item.customCloudKitError.cloudKitError)
                isSuccess = resultCode == 0
                return
            } else if (findErrorFile == null) {
                // 找到第一个错误文件
                findErrorFile = item.customCloudKitError
            }
        }
        if (findErrorFile == null) {
            this.resultCode = 0
            isSuccess = true
            return
        }

        // The !! is needed because findErrorFile is a local var captured by the lambda, which the
        // compiler cannot smart-cast. It is non-null here after the check above.
        this.error = findErrorFile!!.cloudKitError
        this.customErrorCode = findErrorFile!!.bizErrorCode
        this.resultCode = toResultCode(findErrorFile!!.cloudKitError)
        isSuccess = resultCode == 0
    }

    /**
     * construct by backup data
     */
    constructor(backupData: BackupDataResult<*>) {
        isSuccess = true
        this.resultCode = 0
        this.backupDataResult = backupData
    }

    /**
     * construct by recovery data
     */
    constructor(recoveryData: RecoveryDataResult<*>) {
        isSuccess = true
        this.resultCode = 0
        this.recoveryDataResult = recoveryData
    }

    /**
     * 转换错误码为同步结果码
     */
    fun toResultCode(e: CloudKitError): Int {
        // Maps by biz error category, and FAIL is refined further by the server sub-code.
        // Categories not listed give 1. For example, FAIL with sub-code 429 gives 1005, and an
        // unlisted sub-code gives 1010.
        when (CloudBizError.getByCode(e.bizErrorCode)) {
            CloudBizError.MANUAL_STOP, CloudBizError.SUCCESS, CloudBizError.NO_FIND_LOCAL_FILE -> return 0
            CloudBizError.FAIL -> when (e.subServerErrorCode) {
                9500, 9521, 9504 -> return 1007
                429 -> return 1005
                9530 -> return 1003
                403 -> return 1002
                423 -> return 1006
                1001, 1002, 1003 -> return 1008
                100000, 100001, 100002 -> return 1005
                100003 -> return 108
                410 -> return 1011
                else -> return 1010
            }
            CloudBizError.NO_LOCAL_SPACE -> return 1004
            // Depends on the current network state at call time, so the same error can map to 1001
            // or 109.
            CloudBizError.NETWORK -> return if (NetworkMonitor.isNetworkValidated()) 1001 else 109
            // customErrorCode passes through only within 101..111, so 0 or 150 both give 101.
            CloudBizError.LIMIT_STOP -> return if (customErrorCode in 101..111) customErrorCode else 101
            CloudBizError.SERVER_SHUTDOWN -> return 1009
            else -> return 1
        }
    }

    override fun toString(): String {
        return "SyncResult[isSuccess=$isSuccess,resultCode=$resultCode,backupDataResult=$backupDataResult,error=$error]"
    }

    companion object {
        /**
         * Returns the first failed result in argument order, or the first argument if all
         * succeeded. At least one result must be passed. The chosen instance itself is returned,
         * not a new one.
         */
        fun mergeSyncResult(vararg results: SyncResult): SyncResult {
            results.forEach {
                if (!it.isSuccess) {
                    return it
                }
            }
            return results[0]
        }
    }
}
