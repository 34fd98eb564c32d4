/*
 * Copies a batch of dropped content URIs into an album folder. It first sums their sizes to check
 * free space on the destination storage, then writes each one to a temp file in the external cache
 * and renames it into place. dropBatchFile runs on a worker thread. It posts progress to the UI
 * dispatcher after each item and reports one DropCode together with the list of written paths.
 * Written paths are also passed to the media database sync. cancel() sets a volatile flag that is
 * read between items. dropBatchFile clears that flag when it starts, so a cancel only counts once
 * a run is under way, and a cancelled run may return without calling onCompleted.
 */
package com.oplus.gallery.business_lib.util.draganddrop

import android.net.Uri
import androidx.annotation.WorkerThread
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Presenter for handling drop logic such as file copy and storage checks.
 */
class DropPresenter {
    @Volatile
    private var cancelled: Boolean = false

    // 提供一个唯一存储路径（保证不重名）
    private fun getUniqueFilePath(inFolder: String, oriFileName: String): String {
        // Tries folder/name first. While that path exists, it appends "_1" to the base name and
        // rejoins it with "." and the suffix. For example, for a.jpg with suffix jpg, the
        // candidates are a_1.jpg, then a_1_1.jpg.
        val ext = FilePathUtils.getFilePathSuffix(oriFileName)
        val index: Int = oriFileName.lastIndexOf(".")
        val oriName: String = if (oriFileName.isNotEmpty() && index > -1 && index < oriFileName.length) {
            oriFileName.substring(0, index)
        } else {
            oriFileName
        }
        var filePath =
            StringBuffer(inFolder).append(File.separator).append(oriFileName).toString()
        val resultName = StringBuffer(oriName)
        while (FileOperationUtils.isFileExist(filePath)) {
            resultName.append("_1")
            filePath = StringBuffer(inFolder).append(File.separator).append(resultName)
                .append(".")
                .append(ext)
                .toString()
        }
        return filePath
    }

    // 仅保留最后一级文件名，不允许包含目录层级
    private fun getSegmentFileName(segment: String?): String? {
        // Both slash kinds are stripped, so a segment like "../x/a.jpg" becomes "a.jpg". Empty,
        // "." and ".." give null, which makes copyFile skip the item.
        val name = segment?.substringAfterLast('/')?.substringAfterLast('\\') ?: return null
        return name.takeUnless { it.isEmpty() || it == "." || it == ".." }
    }

    fun cancel() {
        // The flag is only checked between items, so a copy already in progress runs to
        // completion.
        cancelled = true
    }
    /**
     * Processes the dropped URIs and copies them to the target album path.
     *
     * @param clipDataList List of dropped clip items.
     * @param targetAlbumPath Target directory path.
     * @param updateProgress Callback for progress updates.
     * @param onCompleted Callback invoked with the operation result.
     */
    @WorkerThread
    fun dropBatchFile(
        clipDataList: ArrayList<Pair<String, Uri>>,
        targetAlbumPath: String?,
        updateProgress: ((progress: Int) -> Unit)?,
        onCompleted: ((code: DropCode, srcPaths: ArrayList<String>) -> Unit)?,
    ) {
        // The flag is cleared at the start of each run, so a cancel issued before this line is
        // lost.
        cancelled = false

        // An empty list or a null target reports CODE_ALL_FAIL with an empty path list.
        if (clipDataList.isEmpty()) {
            GLog.w(TAG, "dropBatchFile dropDatas empty")
            onCompleted?.invoke(DropCode.CODE_ALL_FAIL, ArrayList())
            return
        }

        if (null == targetAlbumPath) {
            GLog.w(TAG, "dropBatchFile targetPath empty")
            onCompleted?.invoke(DropCode.CODE_ALL_FAIL, ArrayList())
            return
        }

        // check space
        val checkSpaceStartTime: Long = System.currentTimeMillis()
        var totalSize: Long = 0L
        // The total is summed from the length of each uri, or available() when the length is
        // unknown. A uri that cannot be opened adds 0.
        for (dropItem in clipDataList) {
            // A cancel during sizing only stops the loop. The flag is checked again after the
            // space check, which decides whether to report.
            if (cancelled) {
                GLog.d(TAG, "checkSpace interrupt")
                break
            }
            val dropUri: Uri = dropItem.second
            ContextGetter.context.contentResolver.openAssetFileDescriptor(dropUri, "r")?.use { afd ->
                val length = if (afd.length >= 0) afd.length else afd.parcelFileDescriptor.statSize
                totalSize += if (length >= 0) length else afd.createInputStream().available().toLong()
            }
        }
        val checkSpaceEndTime: Long = System.currentTimeMillis()
        val duration: Long = checkSpaceEndTime - checkSpaceStartTime

        // Any path not recognised as internal is checked against SD card space.
        val storageType: OplusEnvironment.StorageType = if (
            OplusEnvironment.isInternalPath(targetAlbumPath)
        ) {
            OplusEnvironment.StorageType.PHONE_STORAGE
        } else {
            OplusEnvironment.StorageType.SDCARD_STORAGE
        }

        GLog.d(
            TAG,
            "checkSpace-getTotalSize duration=$duration, totalSize=$totalSize,storageType=$storageType",
        )

        if (!StorageLimitHelper.hasEnoughStorageSpace(storageType, totalSize)) {
            GLog.w(TAG, "dropBatchFile no space")
            // When a cancel has also happened, the no-space result is swallowed and onCompleted is
            // not called.
            if (cancelled) {
                GLog.w(TAG, "dropBatchFile no space interrupt")
                return
            }
            onCompleted?.invoke(DropCode.CODE_NO_SAPCE, ArrayList())
            return
        }

        // copy inputStream to outStream
        if (cancelled) {
            GLog.w(TAG, "dropBatchFile interrupt")
            return
        }
        var index: Int = 0
        val resultList = ArrayList<String>()
        // Returns the final path for one item, or null. It writes the stream to a unique temp file
        // in the external cache, then renames that file over a destination name that was picked as
        // unique just before the copy.
        val copyFile: (uri: Uri, mimeType: String) -> String? = copy@{ uri, mimeType ->
            GLog.d(TAG, "copyFile come targetPath=$targetAlbumPath")
            ContextGetter.context.contentResolver.openInputStream(uri)?.use { input ->
                GLog.d(TAG, "copyFile input begin")

                // 使用时间戳么？
                val segmentName: String? = getSegmentFileName(uri.lastPathSegment)
                // If the URI path has no suffix, one is added from the item's MIME type. For
                // example, segment "12345" with type image/jpeg becomes "12345." plus the suffix
                // for that type.
                val fileName = if (MimeTypeUtils.uriHasSuffix(uri)) {
                    segmentName
                } else {
                    segmentName?.let { it + "." + MimeTypeUtils.getSuffixByMimeType(mimeType) }
                }
                if (null == fileName) {
                    GLog.e(TAG, "copyFile fileName null")
                    return@copy null
                }

                // The temp marker goes after the extension, so a.jpg is written as a.jpg_tmp in
                // the cache.
                val tmpFileName = "${fileName}${TMP_FILE_NAME_SUFFIX}"
                val destPath = getUniqueFilePath(targetAlbumPath, fileName)
                val cacheDirPath: String? = ContextGetter.context.externalCacheDir?.absolutePath
                if (null == cacheDirPath) {
                    GLog.w(TAG, "copyFile externalCacheDir is null")
                    return@copy null
                }
                val tmpPath =
                    getUniqueFilePath(
                        cacheDirPath,
                        tmpFileName,
                    )
                FileOperationUtils.deleteExistFile(tmpPath)
                if (
                    FileOperationUtils.saveInputStream(input, tmpPath, false)
                ) {
                    val result: FileResponse? =
                        FileAccessManager.getInstance().renameTo(
                            ContextGetter.context,
                            RenameToFileRequest.Builder()
                                .setSrcFile(File(tmpPath))
                                .setCoverFile(true)
                                .setIsDeleteSrcFile(true)
                                .setTargetFile(File(destPath))
                                .setImage(MimeTypeUtils.isImage(mimeType))
                                .builder(),
                        )
                    // A null response from renameTo counts as a failure, and the item is left out
                    // of the results.
                    val isSuccess = result?.isSuccess ?: false
                    GLog.d(
                        TAG,
                        "copyFile rename result=$isSuccess" +
                            ",destPath=${PathMask.mask(destPath)}" +
                            ",uri=$uri}",
                    )
                    if (isSuccess) {
                        return@copy destPath
                    }
                }
            } ?: GLog.w(TAG, "copyFile inputSteam null,uri=$uri")
                ?: GLog.w(TAG, "copyFile targetPath null,uri=$uri")
            return@copy null
        }

        for (element in clipDataList) {
            if (cancelled) {
                GLog.d(TAG, "saveBatchFile interrupt")
                break
            }

            val mDropUri = element.second
            val mClipDataMimeType = element.first
            val destPath = copyFile(mDropUri, mClipDataMimeType)
            if (null != destPath) {
                resultList.add(destPath)
            }
            // index counts processed items, failed ones included, and is copied into a val so each
            // coroutine posts its own count. For example, three items always post 1, 2 and 3.
            index++
            val progress = index

            // Progress is posted to the UI asynchronously, so an update may run after onCompleted
            // has already been called from this thread.
            AppScope.launch(Dispatchers.UI) {
                updateProgress?.invoke(progress)
            }
        }

        // No item was written, so the run reports CODE_ALL_FAIL and nothing is synced.
        if (resultList.size == 0) {
            onCompleted?.invoke(DropCode.CODE_ALL_FAIL, ArrayList())
            return
        }

        // The sync result is only logged and does not affect the reported code.
        val str = ApiDmManager.getMediaDBSyncDM().executeFilePathSync(resultList.toTypedArray())
        GLog.d(TAG, "dropBatchFile successSyncCount=${str?.size}")
        // For example, five items with three written gives CODE_PART_FAIL with three paths. A
        // cancel partway through that leaves some items written is reported the same way.
        if (clipDataList.size == resultList.size) {
            onCompleted?.invoke(DropCode.CODE_SUCCESS, resultList)
        } else {
            onCompleted?.invoke(DropCode.CODE_PART_FAIL, resultList)
        }
    }

    /**
     * Result codes for the drop operation.
     */
    enum class DropCode {
        /** Operation successful. */
        CODE_SUCCESS,

        /** Storage space is not enough. */
        CODE_NO_SAPCE,

        /** All files failed to be copied. */
        CODE_ALL_FAIL,

        /** Some files failed to be copied. */
        CODE_PART_FAIL,
    }

    companion object {
        private const val TAG = "DropPresenter"
        private const val TMP_FILE_NAME_SUFFIX = "_tmp"
    }
}
