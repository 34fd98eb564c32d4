/*
 * Copies gallery media files to target paths, builds the BackupEntry lists that drive the copy,
 * and asks MediaStore to scan the copied files. The companion functions turn either a list of
 * gallery ids (through a database cursor) or a list of MediaItems into BackupEntry objects, and
 * give each valid cshot id one synthetic timestamp that all its entries share. An instance then
 * runs copyFilesOperation, which walks the entries, copies each existing source through
 * copySingleFile and FileAccessManager, and keeps the counts in instance fields. Progress is
 * mPendingSize measured against mTotalFileSize, so setTotalFileSize should be called before
 * copying. The companion flag isCancel is shared by every instance and stops both the
 * entry-building loops and the copy loop.
 */
package com.oplus.gallery.business_lib.fileoperation

import android.annotation.SuppressLint
import android.database.Cursor
import android.text.TextUtils
import android.util.Log.DEBUG
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 复制导出资源文件的实现
 */
class CopyFileHelper(val callback: OnCopyFilesCallback?) {

    /**
     * Reset at the start of each copyFilesOperation call and returned as its result.
     */
    private var mSuccessCount = 0
    /**
     * Incremented when FileAccessManager returns a result that is not a success; handed to
     * onCopyFailed after the copy loop.
     */
    private var mFailedCount = 0
    /**
     * Counts leftover entries whose running size total exceeds the free space at the target. It is
     * only computed when some copy failed with the reason "Exception".
     */
    private var mStorageFullCount = 0
    /**
     * Bytes missing at the last entry that overflowed, e.g. 100 free with leftover sizes 60 and 70
     * gives totals 60 and 130, so the count is 1 and the shortage is 30.
     */
    private var mShortageBytes = 0L
    /**
     * Defaults to 1 so the progress division never divides by zero; a value of 0 or below turns
     * progress reporting off.
     */
    internal var mTotalFileSize = 1L
    /**
     * Running total of bytes written across every file copied by this instance, e.g. 30MB written
     * of 120MB gives progress 25.
     */
    internal var mPendingSize = 0L
    // Bytes copied since progress was last reported, for callers that report at most once per 1MB.
    internal var unreportedLength = 0L
    private var mCShotTimeStamp = 0L
    /**
     * Set once any copy reports the error reason "Exception", and stays set for the rest of the
     * run; it triggers the free-space estimate after the loop.
     */
    private var mHasExceptionError = false

    init {
        // Reads ContextGetter.context once at construction; the value is not kept.
        ContextGetter.context
    }

    companion object {
        private const val TAG = "CopyFileHelper"
        const val BATCH_COUNT = 200
        const val BYTE_DISPLAY_MULTI = 1024 * 1024
        const val NORMAL_PHOTO_SIZE = 10
        const val OLIVE_PHOTO_SIZE = 20
        const val RAW_PHOTO_SIZE = 50
        /**
         * Passed as the set id to every CShotSubEntry that this class builds.
         */
        const val INVALID_VALUE = -1
        var isAppending = false
        /**
         * Global cancel flag checked by both build loops and the copy loop; nothing in this class
         * clears it.
         */
        var isCancel = false

        /**
         * Builds one BackupEntry per cursor row, then resolves burst (cshot) entries against the
         * gallery database; a null or empty cursor yields an empty list.
         */
        @SuppressLint("Range")
        private fun buildBackupEntries(
            cursor: Cursor?,
            selfAlbumName: String?,
            albumPath: Path?,
            bucketId: String?
        ): ArrayList<BackupEntry> {
            val outPutList = ArrayList<BackupEntry>()
            if (cursor != null && cursor.count > 0) {
                var errorCount = 0
                var cshotIndex = 0
                val mEntryList = HashMap<Long, BackupEntry>()
                val cshotTimeMap = HashMap<Long, Long>()

                var isInCameraDir = false
                // The camera album path maps to the camera's internal directory and sets
                // isInCameraDir; any other path goes through BackupEntry.getAlbumPath, and a null
                // albumPath leaves the entry path null.
                val entryAlbumPath =
                    albumPath?.let {
                        if (SourceConstants.Local.PATH_ALBUM_CAMERA_ANY == it) {
                            isInCameraDir = true
                            Dir.CAMERA.internalPath
                        } else {
                            BackupEntry.getAlbumPath(it)
                        }
                    }

                while (cursor.moveToNext()) {
                    if (isCancel) {
                        // Returns only the entries built so far and skips the cshot loading step
                        // below.
                        return outPutList
                    }
                    val cshotId = cursor.getLong(cursor.getColumnIndex("cshot_id"))
                    // The first row of each burst gets the current time plus a running counter, so
                    // bursts met in the same millisecond still differ; at time 1000 the first
                    // burst gets 1001 and the second 1002. Later rows of the same burst reuse the
                    // stored value.
                    if (DatabaseUtils.isCShotIdValid(cshotId) && !cshotTimeMap.containsKey(cshotId)) {
                        val currentTime = System.currentTimeMillis()
                        cshotIndex++
                        cshotTimeMap[cshotId] = currentTime + cshotIndex
                    }
                    // A fresh sub-entry is built per row, but each one shares the same mutable
                    // cshotTimeMap.
                    val index = MoveFileEntry.CShotSubEntry.Builder().setSetId(INVALID_VALUE).setSelfAlbumName(selfAlbumName)
                        .setAlbumPath(entryAlbumPath)
                        .setCameraAlbum(isInCameraDir)
                        .setBucketId(bucketId)
                        .setCShotTimeMap(cshotTimeMap)
                        .build()
                    // A null entry throws here, and loadBackupEntryByIds catches it and returns an
                    // empty list.
                    val entry = BackupEntry.buildEntryFromGalleryMedia(cursor, index)
                    // errorCount only counts entries dropped for an empty source or target path,
                    // and it is used for logging alone.
                    errorCount += addOutputEntry(entry!!, outPutList, mEntryList)
                }
                GLog.d(TAG, DEBUG) {
                    "buildBackupEntrys, errorCount: $errorCount, cursor count: ${cursor.count}"
                }

                // Runs only if at least one burst entry was added. The sub-entry carries the map
                // of the first entry per cshot id and the output list itself, and
                // loadCshotSubEntry works on them with the gallery context.
                if (mEntryList.isNotEmpty()) {
                    val index = MoveFileEntry.CShotSubEntry.Builder()
                        .setSetId(INVALID_VALUE)
                        .setEntryHashMap(mEntryList)
                        .setOutputList(outPutList)
                        .setSelfAlbumName(selfAlbumName)
                        .setAlbumPath(entryAlbumPath)
                        .setCameraAlbum(isInCameraDir)
                        .setBucketId(bucketId)
                        .setCShotTimeMap(cshotTimeMap)
                        .build()
                    // load data from gallery db
                    MoveFileHelper.loadCshotSubEntry(ContextGetter.context, index)
                }
            }
            return outPutList
        }

        /**
         * Same per-item flow as buildBackupEntries, but entries come from MediaItems and the
         * method ends after the loop with no MoveFileHelper call.
         */
        @SuppressLint("Range")
        private fun buildBackupEntriesFromMediaItems(
            mediaItemList: List<MediaItem>?, selfAlbumName: String?, albumPath: Path?, bucketId: String?
        ): ArrayList<BackupEntry> {
            val outPutList = ArrayList<BackupEntry>()
            if (!mediaItemList.isNullOrEmpty()) {
                var errorCount = 0
                var cshotIndex = 0
                val mEntryList = HashMap<Long, BackupEntry>()
                val cshotTimeMap = HashMap<Long, Long>()
                var isInCameraDir = false

                var entryAlbumPath = albumPath?.let {
                    if (SourceConstants.Local.PATH_ALBUM_CAMERA_ANY == it) {
                        isInCameraDir = true
                        Dir.CAMERA.internalPath
                    } else {
                        BackupEntry.getAlbumPath(it)
                    }
                }
                for (mediaItem in mediaItemList) {
                    if (isCancel) {
                        return outPutList
                    }
                    val cshotId = mediaItem.getCShotID()
                    if (DatabaseUtils.isCShotIdValid(cshotId) && !cshotTimeMap.containsKey(cshotId)) {
                        val currentTime = System.currentTimeMillis()
                        cshotIndex++
                        cshotTimeMap[cshotId] = currentTime + cshotIndex
                    }

                    val index = MoveFileEntry.CShotSubEntry.Builder().setSetId(INVALID_VALUE).setSelfAlbumName(selfAlbumName)
                        .setAlbumPath(entryAlbumPath)
                        .setCameraAlbum(isInCameraDir)
                        .setBucketId(bucketId)
                        .setCShotTimeMap(cshotTimeMap)
                        .build()
                    // Builds the entry from the in-memory MediaItem instead of a cursor row.
                    val entry = BackupEntry.loadBackupEntryForQuickCShot(mediaItem, index)
                    errorCount += addOutputEntry(entry!!, outPutList, mEntryList)
                }
                GLog.d(TAG, DEBUG) {
                    "buildBackupEntrys, errorCount: $errorCount, cursor count: ${mediaItemList.size}"
                }
            }

            return outPutList
        }

        /**
         * 入库的资源，判断是否需要cshot之间归并
         *
         * @return 条目路径无效时返回 1，否则返回 0
         */
        private fun addOutputEntry(
            entry: BackupEntry,
            outPutList: ArrayList<BackupEntry>,
            mEntryList: HashMap<Long, BackupEntry>
        ): Int {
            // An entry without a source or target path is left out of the output and counted as
            // one error.
            if (TextUtils.isEmpty(entry.mFilePath) || TextUtils.isEmpty(entry.mTargetFilePath)) {
                return 1
            }

            // Both plain and burst entries go to the output, so repeated cshot ids still appear in
            // the list once per item.
            outPutList.add(entry)

            // mCShotId 无效时不是连拍照片，直接返回
            if (!DatabaseUtils.isCShotIdValid(entry.mCshotId)) {
                // Only burst entries continue to the map bookkeeping.
                return 0
            }

            // 记录已经添加的cshot id
            if (!mEntryList.containsKey(entry.mCshotId)) {
                // The map keeps only the first entry seen for each cshot id; later ones are only
                // logged.
                mEntryList[entry.mCshotId] = entry
            } else {
                // cshot id repeat
                GLog.d(TAG, "addOutPutEntry, repeat cshot? ${entry.mCshotId}")
            }
            return 0
        }

        /**
         * The returned cursor is owned by the caller; loadBackupEntryByIds closes it in its
         * finally block.
         */
        private fun queryCursorByIds(galleryIds: ArrayList<Int>): Cursor {
            // Limits rows to MediaStore media types 1 and 3, images and videos.
            val cs = DatabaseUtils.getWhereIn("_id", galleryIds) + " AND media_type IN (1 , 3)"
            return LogStringHelper.createQueryBuilder(0, 0).setProjection(BackupEntry.PROJECT).setWhere(cs)
                .setConvert(CursorConvert() as IConvert<Cursor, Any>).build().exec() as Cursor
        }

        /**
         * load backup entry by id
         *
         * @param galleryIds album entries id
         * @param selfAlbumName self album name
         * @param albumPath album path
         * @param bucketId bucket id
         * @return backup entry list
         */
        fun loadBackupEntryByIds(
            galleryIds: ArrayList<Int>?, selfAlbumName: String?,
            albumPath: Path?, bucketId: String?,
        ): ArrayList<BackupEntry> {
            // The list is replaced only after a successful build, so any exception returns an
            // empty list; the cursor is closed either way.
            var list = ArrayList<BackupEntry>()
            if (!galleryIds.isNullOrEmpty()) {
                var cursor: Cursor? = null
                try {
                    cursor = queryCursorByIds(galleryIds)
                    list = buildBackupEntries(cursor, selfAlbumName, albumPath, bucketId)
                } catch (e: Exception) {
                    GLog.w(TAG, e)
                } finally {
                    IOUtils.closeQuietly(cursor)
                }
            } else {
                GLog.w(TAG, "loadBackupEntryByIds, galleryIds is empty!")
            }
            return list
        }

        /**
         * load backup entries by mediaItems
         *
         * @param mediaItemList media items list
         * @return backup entry list
         */
        fun loadBackupEntryByIds(
            mediaItemList: List<MediaItem>? = null, selfAlbumName: String?,
            albumPath: Path?, bucketId: String?,
        ): ArrayList<BackupEntry> {
            // An empty or null mediaItemList returns an empty list without building anything.
            var list = ArrayList<BackupEntry>()
            if (mediaItemList.isNullOrEmpty()) {
                GLog.d(TAG, DEBUG) { "loadBackupEntryByIds, mediaItemList is empty!" }
                return list
            }
            try {
                list = buildBackupEntriesFromMediaItems(mediaItemList, selfAlbumName, albumPath, bucketId)
            } catch (e: Exception) {
                // A failure is only logged at debug level, and the empty list is returned.
                GLog.w(TAG, DEBUG) {
                    val builder = StringBuilder()
                    builder.append("error = ")
                    builder.append(e)
                    builder.toString()
                }
            }
            return list
        }
    }

    /**
     * 单个文件复制
     *
     * @param entry  复制必要信息
     * @param sFile 源文件
     */
    @SuppressLint("WrongThread")
    private fun copySingleFile(
        entry: BackupEntry, sFile: File, list: ArrayList<BackupEntry>,
        isOtgFile: Boolean, isSdCardFile: Boolean, callbackFlag: Boolean
    ) {
        // 目标文件全路径
        var fileName = entry.mTargetFilePath

        // Without a target file name nothing is copied and no failure is counted.
        val targetFileName = FilePathUtils.getFileName(fileName)
        if (TextUtils.isEmpty(targetFileName)) {
            GLog.e(TAG, "copyFile fileName null")
            return
        }

        // 目标文件所在目录
        val separator = File.separator
        // The parent path is everything before the last separator, e.g. "/a/b/c.jpg" gives "/a/b".
        val targetParentPath = fileName!!.substring(0, fileName.lastIndexOf(separator))
        // 确保相册目录存在
        val ensureMakeDir = FileOperationUtils.ensureMakeDirectory(targetParentPath)

        if (!ensureMakeDir) {
            GLog.w(TAG, "copyFile, ensureMakeDirectory failed")
            return
        }

        val suffix = FilePathUtils.getFilePathSuffix(targetFileName!!)
        val ipos = targetFileName.lastIndexOf(".")

        // ipos > 0 keeps names that start with a dot, such as ".x", whole instead of giving an
        // empty base name.
        val mName = if (targetFileName.isNotEmpty() && ipos > 0 && ipos < targetFileName.length) {
            targetFileName.substring(0, ipos)
        } else {
            targetFileName
        }
        var newName = StringBuffer(mName)
        // 重名的处理，_1
        fileName = StringBuffer(targetParentPath)
            .append(separator).append(targetFileName).toString()
        // Each clash appends another "_1" to the base name: "IMG.jpg" becomes "IMG_1.jpg", then
        // "IMG_1_1.jpg".
        while (FileOperationUtils.isFileExist(fileName)) {
            newName.append("_1")
            fileName = StringBuffer(targetParentPath).append(File.separator)
                .append(newName).append(".").append(suffix).toString()
        }

        // 复制的目标文件
        val tFile = File(fileName)

        try {
            // A media type of 1 marks the source as an image for the copy request.
            val request = CopyFileRequest.Builder()
                .setSrcFile(sFile)
                .setTargetFile(tFile)
                .setImage(if (entry.mMediaType == 1) true else false)
                .setOTG(isOtgFile)
                .setSdCard(isSdCardFile)
                .setOnlyWriteStreams(true)
                .setCopyFileCallBack(object : CopyFileRequest.CopyFileCallback {
                    fun onFileNormal() {
                    }

                    // offset is added as a byte delta, with null counted as 0; callbackFlag is the
                    // isFromSpaceClean argument, so only that caller gets progress.
                    override fun onCopyFileLengthChange(offset: Long?) {
                        if (callbackFlag && mTotalFileSize > 0L) {
                            mPendingSize += offset ?: 0L
                            // 按已写入大小占总大小的比例回调进度
                            callback?.onCopyFileProgressChange(
                                (mPendingSize * 100L / mTotalFileSize).coerceAtMost(100L).toInt()
                            )
                        }
                    }

                    fun onException() {
                    }
                })
                .builder()
            // A null result counts as neither a success nor a failure.
            val res = FileAccessManager.getInstance().copyFile(ContextGetter.context, request)
            if (res != null) {
                // On success the target path is rewritten to the deduplicated name, so the later
                // MediaStore scan uses the file that was really written.
                if (res.isSuccess) {
                    mSuccessCount++
                    entry.mTargetFilePath = fileName
                    list.add(entry)
                } else {
                    GLog.w(TAG, "copyFile failed error=${res.errorReason}")
                    mFailedCount++
                    mHasExceptionError = mHasExceptionError || ("Exception" == res.errorReason)
                }
            }
        } catch (e: Throwable) {
            // A thrown error is logged but not added to mFailedCount.
            GLog.e(TAG, "copyFile fail ", e)
        }
    }

    /**
     * Nothing is scanned below Android R, and an empty list is only logged.
     */
    private fun scanCopiedFiles(list: ArrayList<BackupEntry>, useMultiDirScan: Boolean) {
        if (list.isEmpty()) {
            GLog.w(TAG, "executeFilePathSync, entries.isEmpty")
        } else if (!useMultiDirScan && ApiLevelUtil.isAtLeastAndroidR()) {
            val outPutList = ArrayList<String>()
            for (entry in list) {
                outPutList.add(entry.mTargetFilePath)
            }
            // 批量逐路径多次扫描
            MediaStoreScannerHelper.notifyMediaMultiDirScanR(outPutList)
        } else if (ApiLevelUtil.isAtLeastAndroidR()) {
            val outPutList = ArrayList<String>()
            for (entry in list) {
                outPutList.add(entry.mTargetFilePath)
            }

            MediaStoreScannerHelper.scanFileByMediaStoreMulti(
                ContextGetter.context, outPutList, true, null
            )
        }
    }

    /**
     * 复制过程的任务
     *
     * @param entries 待复制的条目，mFilePath 为源文件路径，mTargetFilePath 为导出的目标文件路径
     * @param useMultiDirScan 为 false 时按路径逐个通知扫描，否则通过 MediaStore 批量扫描
     * @param isFromSpaceClean to make callback or not to aim space clean function
     * @return 复制成功的文件数量
     */
    public fun copyFilesOperation(
        entries: ArrayList<BackupEntry>?, useMultiDirScan: Boolean,
        isFromSpaceClean: Boolean
    ): Int {
        // A null or empty list returns 0 before any counter is touched.
        if (entries.isNullOrEmpty()) {
            GLog.d(TAG, "copyFilesOperation, list is empty!")
            return 0
        }
        // Only the success counter is reset here; the failure, storage and progress counters keep
        // their values from earlier calls.
        mSuccessCount = 0

        val outPutList = ArrayList<BackupEntry>(entries.size)
        // The first entry's target path alone decides the OTG and SD card flags and the directory
        // checked below for all entries.
        val fileName = entries.first().mTargetFilePath

        // 重置 图片的复制异常标记
        mHasExceptionError = false

        try {
            val isOtgFile = OplusEnvironment.isOtgFile(fileName)
            val sdCardPath = OplusEnvironment.getExternalPath()
            val isSdCardPath = !sdCardPath.isNullOrEmpty() && fileName!!.startsWith(sdCardPath)
            val targetDir = File.separator
            // A null first target path throws here; the catch below logs it and the method returns
            // 0.
            val targetParentPath = fileName!!.substring(0, fileName.lastIndexOf(targetDir))

            // 确保相册目录存在
            val ensureMakeDir = FileOperationUtils.ensureMakeDirectory(targetParentPath)
            if (!ensureMakeDir) {
                GLog.d(TAG, "copyFilesOperation, ensureMakeDirectory failed")
                return mSuccessCount
            }
            for (entry in entries) {
                // Cancelling stops copying but still runs the failure report and the scan for
                // files already copied.
                if (isCancel) {
                    break
                }
                val sourceFile = File(entry.mFilePath)
                // A missing source file is skipped silently and does not count as a failure.
                if (sourceFile.exists()) {
                    copySingleFile(entry, sourceFile, outPutList, isOtgFile, isSdCardPath, isFromSpaceClean)
                }
            }
            if (mHasExceptionError) {
                val storageAvailableByPath = StorageLimitHelper.getStorageAvailableByPath(fileName)
                // Removes the copied entries from the caller's own list, so the loop below sums
                // only the files that were not copied.
                entries.removeAll(outPutList.toSet())
                var totalSize = 0L
                for (entry in entries) {
                    totalSize += entry.mSize
                    if (storageAvailableByPath < totalSize) {
                        mStorageFullCount++
                        mShortageBytes = totalSize - storageAvailableByPath
                    }
                }
            }
            // Called after every run that reaches this point, even when the count is 0.
            callback?.onCopyFailed(mFailedCount)
            if (mStorageFullCount > 0) {
                callback?.onStorageFull(StorageLimitHelper.State.NO_SPACE, mStorageFullCount, mShortageBytes)
            }
            scanCopiedFiles(outPutList, useMultiDirScan)
            GLog.d(TAG, "copyFilesOperation, successCount: $mSuccessCount, total size: ${entries.size}")
        } catch (e: Throwable) {
            GLog.e(TAG, "copyFilesOperation", e)
        }

        return mSuccessCount
    }

    /**
     * Call this before copyFilesOperation; the value is the denominator of the progress
     * percentage.
     */
    fun setTotalFileSize(totalFileSize: Long) {
        mTotalFileSize = totalFileSize
    }

    /**
     * Progress values are capped at 100; onStorageFull is only sent when at least one leftover
     * entry did not fit.
     */
    interface OnCopyFilesCallback {
        fun onCopyFileProgressChange(progress: Int)

        fun onStorageFull(state: StorageLimitHelper.State, totalCount: Int, shortageBytes: Long)

        fun onCopyFailed(failedCount: Int)
    }
}
