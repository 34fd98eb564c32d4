/*
 * Moves whole albums into the safe box through SafeBoxWrapper, then cleans up gallery records.
 * onCheckAndPrepare binds the safe-box service, reads the albums under "path_list" and fills two
 * shared lists: one EncryptionFolderInfo per album, and the Path of every item inside those
 * albums. onRun calls startSafeBox, which turns the item Paths into ids, fills taskInfo and passes
 * the folder infos to the move. The listener's onFinished updates the database, sync, widgets and
 * tracking, then posts the result to mainHandler. The failure paths unbind the service before they
 * report.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.os.Binder
import com.oplus.aiunit.vision.BusinessActionRunnable
import com.oplus.encryption.EncryptionFolderInfo
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.safebox.SafeBoxDataHelper
import com.oplus.gallery.business_lib.safebox.ISafeBoxProgressListener
import com.oplus.gallery.business_lib.safebox.SafeBoxWrapper
import com.oplus.gallery.business_lib.track.FileOperationTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class MoveAlbumToSafeBoxOperation(
    isExecutable: Boolean,
    paramMap: Map<String, Any>,
    onResultListener: ((String, Map<String, Any>) -> Unit)?,
    onProgressChanged: ((Int) -> Unit)?
) : MenuOperation(isExecutable, paramMap, onResultListener, onProgressChanged) {

    companion object {
        private const val TAG = "MoveAlbumToSafeBoxOperation"

        private const val RESULT_FAILED_UNKNOWN = "result_failed_unknown"
        private const val RESULT_NO_DATA = "result_error_no_data"
        private const val RESULT_ERROR_HAS_ALL_FILE_LOADING = "result_error_all_file_loading"
        private const val RESULT_ERROR_GET_SERVICE_NULL = "result_error_get_service_null"
    }

    /**
     * Filled by onCheckAndPrepare with one entry per input album, in input order. This list is
     * what gets handed to the move call.
     */
    private val encryptionFolderInfos = mutableListOf<EncryptionFolderInfo>()
    /**
     * Holds the Paths of the media items inside the chosen albums, not the album Paths.
     * startSafeBox reads ids from it, and the track counts come from it.
     */
    private val selectedPaths = ArrayList<Path>()
    /**
     * Filled in startSafeBox and read again later in the asynchronous onFinished callback, so the
     * same instance must live across both.
     */
    private val taskInfo: SafeBoxDataHelper.SafeBoxTaskInfo =
        SafeBoxDataHelper.SafeBoxTaskInfo()

    private fun startSafeBox() {
        val idList = ArrayList(
            selectedPaths.map {
                // Each item's Path suffix is parsed as its numeric id; for example, a suffix of
                // "42" gives 42.
                it.suffix.toInt()
            })
        SafeBoxDataHelper.setUpSafeBoxTaskInfo(idList, taskInfo)
        // This case means nothing is left to move but some files were filtered out, for example 0
        // paths and 3 filtered. It is reported as its own error. With 0 paths and 0 filtered, the
        // move still goes ahead.
        if (taskInfo.filePathList.size == 0 && taskInfo.allFilterCount > 0) {
            setResult(RESULT_ERROR_HAS_ALL_FILE_LOADING,
                trackResult = TrackResult("success", "all file filter"))
            SafeBoxWrapper.unbindSafeBox()
            return
        }
        // Pending cloud downloads for these gallery ids are cancelled before the files are moved
        // away.
        ApiDmManager.getCloudSyncDM().cancelDownloadFiles(taskInfo.galleryIds)
        GLog.d(TAG, "startSafeBox, pathList size = ${taskInfo.filePathList.size}")
        try {
            SafeBoxWrapper.moveAlbumToSafeBox(encryptionFolderInfos, false, object :
                ISafeBoxProgressListener {
                override fun onStarted() {}

                override fun onFinished(result: Int, failedCount: Int) {
                    // result: 0 success, 1 permission denied, 2 other reason, 3 guide
                    when (result) {
                        0 -> GLog.d(TAG,
                            "printSafeBoxResultLog, " +
                                "result = SUCCESS, failedCount = $failedCount"
                        )

                        1 -> GLog.d(
                            TAG,
                            "printSafeBoxResultLog, " +
                                    "result = FAILED_PERMISSION_DENIED, failedCount = $failedCount")

                        2 -> GLog.d(
                            TAG,
                            "printSafeBoxResultLog, " +
                                    "result = FAILED_OTHER_REASON, failedCount = $failedCount")

                        3 -> GLog.d(
                            TAG,
                            "printSafeBoxResultLog, result = " +
                                    "MOVE_RESULT_FAILED_GUIDE, failedCount = $failedCount")

                    }
                    // This branch hands control to a BusinessActionRunnable on the main thread. It
                    // returns before the try/finally below, so here no result is set and the
                    // service is not unbound.
                    if (result == 3) {
                        mainHandler.post(
                            BusinessActionRunnable(
                                this@MoveAlbumToSafeBoxOperation,
                                10
                            )
                        )
                        return
                    }
                    var token = 0L
                    try {
                        // Clearing the calling identity makes the cleanup calls below run as this
                        // process. If this call throws, token stays 0.
                        token = Binder.clearCallingIdentity()
                        // The gallery records are deleted directly only when nothing failed. When
                        // any file failed, an incremental media sync is queued instead, so the
                        // database can catch up with what actually moved.
                        if (failedCount == 0) {
                            SafeBoxDataHelper.deleteDBRecordInLocalMedia(
                                taskInfo.galleryIds)
                            SafeBoxDataHelper.deleteDBRecordInRelativeTable(
                                taskInfo.filePathList)
                        } else {
                            ApiDmManager.getMediaDBSyncDM().enqueueIncrementSync()
                        }
                        // The cloud sync is triggered whether or not some files failed.
                        ApiDmManager.getCloudSyncDM().triggerCloudSync(
                            "sync_incr",
                            "sync_type_move_to_safe_box"
                        )
                        ApiDmManager.getWidgetDM().notifyFileRemoved(
                            taskInfo.filePathList)
                        FileOperationTrackHelper.trackDeleteOp(
                            ContextGetter.context, "menu_move_to_encrypt",
                            taskInfo.filePathList)
                    } finally {
                        // The finally block makes sure the success result, the identity restore
                        // and the unbind all happen, even if a cleanup call throws. setResult is
                        // posted to mainHandler because the callback may arrive on another thread.
                        val extras = HashMap<String, Any>()
                        extras["failed_count"] = failedCount
                        extras["filtered_count"] = taskInfo.allFilterCount
                        mainHandler.post {
                            setResult("result_success", extras)
                        }
                        Binder.restoreCallingIdentity(token)
                        SafeBoxWrapper.unbindSafeBox()
                    }

                }

                override fun onProgress(done: Int) {
                    // The done value is passed on unchanged to the progress callback.
                    onProgressChanged?.invoke(done)
                }
            })
            GLog.d(TAG, "startSafeBox, end.")
        } catch (e: Throwable) {
            GLog.e(TAG, "startSafeBox, error = $e")
            SafeBoxWrapper.unbindSafeBox()
            setResult(RESULT_FAILED_UNKNOWN,
                trackResult = TrackResult("failed_unknown", e.message))
        }
    }

    override fun getMenuTypeForTrack(): String {
        return "encrypt"
    }

    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getImageAndVideoCount(selectedPaths)
    }

    /**
     * Stops the move that is in progress, then releases the service. An error from either call is
     * logged, not rethrown.
     */
    override fun cancel() {
        try {
            SafeBoxWrapper.cancelMoveToSafeBox()
            SafeBoxWrapper.unbindSafeBox()
        } catch (e: Throwable) {
            GLog.e(TAG, "cancel err=", e)
        }
    }

    override fun onCheckAndPrepare(): Boolean {
        // 判断提供的参数是否完整，准备相关的数据。
        if (!SafeBoxWrapper.bindSafeBox()) {
            GLog.d(TAG, "onCheckAndPrepare, check safeBoxService failed")
            SafeBoxWrapper.unbindSafeBox()
            setResult(RESULT_ERROR_GET_SERVICE_NULL,
                trackResult = TrackResult("failed_external_dependencies_unsatisfied",
                    "safeBoxService = null"))
            return false
        }
        // The cast is unchecked. A missing value or a non-List value becomes null and is reported
        // as no data. The element types are not checked.
        val pathList = paramMap["path_list"] as? List<Path>
        if (pathList.isNullOrEmpty()) {
            GLog.d(TAG, "onCheckAndPrepare, idList = null")
            SafeBoxWrapper.unbindSafeBox()
            setResult(RESULT_NO_DATA, trackResult = TrackResult("failed_param_no_data"))
            return false
        }

        for (path in pathList) {
            // A path whose object is not a MediaAlbum still adds a folder info, with an empty
            // name, no files and an empty bucket path.
            val album = path.`object` as? MediaAlbum
            //相册名
            val name = album?.name ?: ""
            //相册内文件
            val paths = mutableListOf<String>()
            if (album != null) {
                // Fetches the album's items from index 0 up to album.count. A null result leaves
                // that album's file list empty.
                album.getSubMediaItem(0, album.count)?.forEach {
                    paths.add(it.filePath)
                    selectedPaths.add(it.path)
                }
            }
            //要召还的本地相册
            val bucketPath = album?.bucketPath ?: ""
            val folderInfo = EncryptionFolderInfo(name, paths, bucketPath)
            encryptionFolderInfos.add(folderInfo)
        }
        GLog.d(TAG, "onCheckAndPrepare, id size = ${pathList.size}")
        return true
    }

    /**
     * Returns at once with Unit. The real outcome arrives later through setResult.
     */
    override fun onRun(): Any? {
        startSafeBox()
        return Unit
    }

}
