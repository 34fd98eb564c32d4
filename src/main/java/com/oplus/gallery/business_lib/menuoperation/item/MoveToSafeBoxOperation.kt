/*
 * Moves the selected media paths into the safe box service and then cleans up local records for
 * them. onCheckAndPrepare binds the service and copies the "path_list" parameter into pathList.
 * onRun turns each path into a numeric id, fills safeBoxTaskInfo, cancels cloud downloads for
 * those ids and starts the move with a progress listener. That listener's onFinished either
 * deletes local DB records or queues an incremental sync, then posts the result to the main
 * handler. cancel stops the move and releases the binding.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.os.Binder
import com.oplus.aiunit.vision.SafeBoxCanceledTask
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.safebox.SafeBoxDataHelper
import com.oplus.gallery.business_lib.safebox.ISafeBoxProgressListener
import com.oplus.gallery.business_lib.safebox.SafeBoxWrapper
import com.oplus.gallery.business_lib.track.FileOperationTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 移动到私密保险箱。
 */
class MoveToSafeBoxOperation(assignedOnly: Boolean,
                             paramMap: Map<String, Any>,
                             onFinish: ((result: String?, data: HashMap<String, Any>?) -> Unit)?,
                             onProgressChanged: ((progress: Int) -> Unit)?):
        MenuOperation(assignedOnly, paramMap, onFinish, onProgressChanged) {
    /**
     * Filled by setUpSafeBoxTaskInfo in onRun and read again later by the asynchronous onFinished
     * callback, so it must outlive the onRun call.
     */
    private val safeBoxTaskInfo: SafeBoxDataHelper.SafeBoxTaskInfo = SafeBoxDataHelper.SafeBoxTaskInfo()

    /**
     * Holds the paths accepted by onCheckAndPrepare; onRun and the track count both read it, so
     * preparation must run first.
     */
    private val pathList = arrayListOf<Path>()

    override fun onCheckAndPrepare(): Boolean {
        // When binding fails, no result is set here; the binding is released and a
        // SafeBoxCanceledTask with code 0 is posted to the main thread instead.
        val isBindSuccess = SafeBoxWrapper.bindSafeBox()
        if (!isBindSuccess) {
            GLog.d(LOG_TAG, "onCheckAndPrepare, check safeBoxService failed")
            SafeBoxWrapper.unbindSafeBox()
            mainHandler.post(SafeBoxCanceledTask(this, 0))
            return false
        }
        // The cast is unchecked, so a value of another type becomes null and takes the no-data
        // branch, just as an empty list does.
        val idList = paramMap["path_list"] as? List<Path>
        if (idList.isNullOrEmpty()) {
            GLog.d(LOG_TAG, "onCheckAndPrepare, idList = null")
            setResult("result_error_no_data", null, TrackResult("failed_param_no_data"))
            SafeBoxWrapper.unbindSafeBox()
            return false
        }
        pathList.addAll(idList)
        GLog.d(LOG_TAG, "onCheckAndPrepare, id size = ${idList.size}")
        return true
    }

    override fun onRun() {
        // Each path suffix must parse as an integer; a non-numeric suffix throws
        // NumberFormatException here, before the try block below.
        val idList = ArrayList(pathList.map { it.suffix.toInt() })
        SafeBoxDataHelper.setUpSafeBoxTaskInfo(idList, this.safeBoxTaskInfo)
        // Ends early only when every item was filtered out, e.g. no file paths and allFilterCount
        // 3; no paths with a filtered count of 0 still reach the move call.
        if (safeBoxTaskInfo.filePathList.size == 0 && safeBoxTaskInfo.allFilterCount > 0) {
            setResult("result_error_all_file_loading", null, TrackResult("success", "all file filter"))
            SafeBoxWrapper.unbindSafeBox()
            return
        }
        // Pending cloud downloads for these gallery ids are cancelled before their files are
        // moved.
        ApiDmManager.getCloudSyncDM().cancelDownloadFiles(safeBoxTaskInfo.galleryIds)
        try {
            GLog.d(LOG_TAG, "startSafeBox, pathList size = ${safeBoxTaskInfo.filePathList.size}")
            SafeBoxWrapper.moveToSafeBox(safeBoxTaskInfo.filePathList, safeBoxTaskInfo.imageTypes, false, object : ISafeBoxProgressListener {
                override fun onProgress(percent: Int) {
                    onProgressChanged?.invoke(percent)
                }

                override fun onStarted() {}

                override fun onFinished(resultCode: Int, failedCount: Int) {
                    printSafeBoxResultLog(resultCode, failedCount)
                    // Code 3, logged as a guide failure, posts a cancel task with code 1 and
                    // returns before the try block, so none of the cleanup or result reporting
                    // below runs.
                    if (resultCode == 3) {
                        mainHandler.post(SafeBoxCanceledTask(this@MoveToSafeBoxOperation, 1))
                        return
                    }
                    var callingId = 0L
                    try {
                        // The calling identity is cleared so the DB, sync and widget calls run
                        // under this process's own identity; it is restored in the finally block.
                        callingId = Binder.clearCallingIdentity()
                        // Local records are removed only when no file failed; with any failure the
                        // media DB is resynced incrementally instead.
                        if (failedCount == 0) {
                            SafeBoxDataHelper.deleteDBRecordInLocalMedia(safeBoxTaskInfo.galleryIds)
                            SafeBoxDataHelper.deleteDBRecordInRelativeTable(safeBoxTaskInfo.filePathList)
                        } else {
                            ApiDmManager.getMediaDBSyncDM().enqueueIncrementSync()
                        }
                        ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_move_to_safe_box")
                        ApiDmManager.getWidgetDM().notifyFileRemoved(safeBoxTaskInfo.filePathList)
                        FileOperationTrackHelper.trackDeleteOp(ContextGetter.context, "menu_move_to_encrypt",
                                safeBoxTaskInfo.filePathList)
                    } finally {
                        // Whenever this block runs, the result is reported as "result_success",
                        // with the failed and filtered counts in the data map.
                        val reportMap = hashMapOf<String, Any>("failed_count" to failedCount, "filtered_count" to safeBoxTaskInfo.allFilterCount)
                        mainHandler.post { setResult("result_success", reportMap) }
                        Binder.restoreCallingIdentity(callingId)
                        SafeBoxWrapper.unbindSafeBox()
                    }
                }
            })
        } catch (e: Exception) {
            GLog.e(LOG_TAG, "startSafeBox, e = ", e)
            setResult("result_failed_unknown", null, TrackResult("failed_unknown", e.message))
            SafeBoxWrapper.unbindSafeBox()
        } finally {
            GLog.d(LOG_TAG, "startSafeBox, end.")
        }
    }

    /**
     * 结果码：0 成功，1 权限被拒，2 其他原因失败，3 引导失败。
     */
    private fun printSafeBoxResultLog(resultCode: Int, failedCount: Int) {
        // A result code outside 0 to 3 logs nothing.
        when (resultCode) {
            3 -> GLog.d(LOG_TAG, "printSafeBoxResultLog, result = MOVE_RESULT_FAILED_GUIDE, failedCount = $failedCount")
            1 -> GLog.d(LOG_TAG, "printSafeBoxResultLog, result = FAILED_PERMISSION_DENIED, failedCount = $failedCount")
            0 -> GLog.d(LOG_TAG, "printSafeBoxResultLog, result = SUCCESS, failedCount = $failedCount")
            2 -> GLog.d(LOG_TAG, "printSafeBoxResultLog, result = FAILED_OTHER_REASON, failedCount = $failedCount")
        }
    }

    override fun cancel() {
        try {
            // Any error from cancelling or unbinding is logged and swallowed, so cancel never
            // throws.
            SafeBoxWrapper.cancelMoveToSafeBox()
            SafeBoxWrapper.unbindSafeBox()
        } catch (throwable: Throwable) {
            GLog.e(LOG_TAG, "cancel err=", throwable)
        }
    }

    /**
     * Menu type label used in tracking.
     */
    override fun getMenuTypeForTrack(): String = "encrypt"

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getImageAndVideoCount(pathList)
    }

    /**
     * No extra tracking parameters are added for this operation.
     */
    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }

    companion object {
        const val LOG_TAG = "MoveToSafeBoxOperation"
    }
}
