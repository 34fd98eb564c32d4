/*
 * Copies selected gallery media into a target album as a cancellable menu operation, including
 * fast-capture "quick" files that are still being finished. addToAlbum turns paths into media ids,
 * skips temporary files and quick cShot items, loads backup entries for the remaining ids and for
 * the collected cShot items, and passes both lists to copyFile. copyFile first runs
 * filterCopyEntries as a sizing pass, which drops identical targets and charges estimated sizes
 * for quick files. It then copies in batches of up to 200 through CopyFileHelper, and
 * checkQuickList polls once a second for quick files, copying each chunk as it becomes ready. The
 * counters, the cached helpers and the cancelled flag are instance state that these steps read and
 * update in that order.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.content.Context
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.fileoperation.BackupEntry
import com.oplus.gallery.business_lib.fileoperation.CopyFileHelper
import com.oplus.gallery.business_lib.fileoperation.MoveFileHelper
import com.oplus.gallery.business_lib.helper.QuickLoadingHelper
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.model.data.cshot.CShotDataHelper
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.systemcore.WakeLockUtil
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * Subclasses supply notifyCloudSync, which buildResultEntry calls after any successful copy; the
 * constructor arguments go to MenuOperation unchanged.
 */
abstract class CopyFileOperation(
    z: Boolean = false,
    paramMap: Map<String, Any> = HashMap(),
    function: ((String, Map<String, Any>) -> Unit)? = null
) : MenuOperation(z, paramMap, function), FileOperation {

    /**
     * 相同文件数量
     */
    var sameFileCount: Int = 0

    /**
     * 所有文件的总大小
     */
    var totalFileSize: Long = 0L

    /**
     * 存储上限文件数
     */
    var storageLimitCount: Int = 0

    /**
     * 存储上限文件大小
     */
    var storageLimitSize: Long = 0L

    /**
     * Written by operationCancel and read inside the copy, filter and polling loops, which may run
     * on another thread; volatile makes the write visible to them.
     */
    @Volatile
    var cancelled = false

    /**
     * Replaced by each copyFile call; its callback writes failures, progress and storage state
     * into that call's local variables.
     */
    var copyFileHelper: CopyFileHelper? = null

    /**
     * Lazily built cache in isSameFileInAlbum from file name to the lengths of files with that
     * name; once built it is reused by later calls on this instance, and nothing here clears it.
     */
    var sameNameFileSizes: MutableMap<String, MutableList<Long>>? = null
    /**
     * Set by addToAlbum; the cShot branch of checkQuickList reloads entries from these items
     * rather than from the ids it polled.
     */
    var cShotMediaItems: List<MediaItem>? = null

    /**
     * Shared by the filter, size and polling steps to tell the camera side about quick ids and to
     * re-query their media items.
     */
    val quickLoadingHelper = QuickLoadingHelper()

    override fun onCheckAndPrepare(): Boolean {
        return true
    }

    open fun onRun_2() {}

    override fun getMenuTypeForTrack(): String {
        return ""
    }

    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }

    /**
     * Does nothing; cancellation goes through operationCancel.
     */
    override fun cancel() {}

    /**
     * Also raises the static flag on CopyFileHelper, which addToAlbum clears again at the start of
     * each run.
     */
    override fun operationCancel() {
        this.cancelled = true
        CopyFileHelper.isCancel = true
    }

    /**
     * Waits for quick entries to finish and hands each ready chunk to function as (last, entries),
     * first for the normal list and then for the cShot list; copyFile copies each chunk inside
     * that callback.
     */
    private suspend fun checkQuickList(
        context: Context,
        list: MenuOperation.OperationList,
        albumName: String?,
        albumPath: Path?,
        bucketId: String?,
        function: (Boolean, ArrayList<BackupEntry>) -> Unit
    ) {
        if (list.list != null) {
            val quickList = ArrayList<Int>()
            list.list?.forEach {
                if (FastCaptureUtils.isQuickFile(it.mFilePath, it.mTagFlags)) {
                    quickList.add(it.mMediaId)
                }
            }
            // Called even when no entry is quick, so the camera state is reported with an empty id
            // list.
            quickLoadingHelper.notifyCameraState(context, 1, quickList)
            // poll until the quick files are ready, then continue with the cShot list
            if (!cancelled && quickList.size > 0) {
                delay(1000)
                while (true) {
                    val stillInflightIds = ArrayList<Int>()
                    val quickIds = ArrayList<Int>()
                    // Items still quick go to quickIds; every other returned item has its id taken
                    // from the path suffix into stillInflightIds, which here holds the ids that
                    // are ready to load.
                    quickLoadingHelper.queryMediaItem(quickList)?.forEach { mediaItem ->
                        if (FastCaptureUtils.isQuickFile(mediaItem)) {
                            quickIds.add(mediaItem.mediaId)
                            return@forEach
                        }
                        mediaItem.path?.suffix?.let {
                            // The path suffix is parsed as the media id, the same way addToAlbum
                            // reads it.
                            stillInflightIds.add(Integer.parseInt(it))
                        }
                    }
                    // Nothing came back for the polled ids, so there is nothing left to wait for.
                    if (quickIds.isEmpty() && stillInflightIds.isEmpty()) break
                    // When only quickIds came back, quickList stays as it is and the same ids are
                    // polled again after the delay.
                    if (!stillInflightIds.isEmpty()) {
                        val readyEntries = loadBackupEntries(albumName, albumPath, bucketId, null, stillInflightIds)
                        // No quick item remains, so this chunk is reported as the last one and the
                        // loop ends.
                        if (quickIds.size == 0) {
                            function(true, filterCopyEntries(MenuOperation.OperationList(readyEntries, null), true))
                            readyEntries?.clear()
                            quickList.clear()
                            break
                        } else if (readyEntries != null) {
                            // If loading returned null while quick items remain, quickList is left
                            // unchanged and the ready ids are polled again.
                            function(false, filterCopyEntries(MenuOperation.OperationList(readyEntries, null), true))
                            readyEntries.clear()
                            quickList.clear()
                            // The next poll only asks about the ids that were still quick.
                            quickList.addAll(quickIds)
                        }
                    }
                    if (cancelled) {
                        break
                    }
                    delay(1000)
                }
            }
        }
        // The cShot list is handled after the normal list, so its chunk follows any chunks already
        // reported from the list.
        if (list.cShotList != null) {
            list.cShotList?.let {
                val quickList = ArrayList<Int>()
                it.forEach {
                    if (FastCaptureUtils.isQuickFile(it.mFilePath, it.mTagFlags)) {
                        quickList.add(it.mMediaId)
                    }
                }
                quickLoadingHelper.notifyCameraState(context, 1, quickList)
                if (quickList.size > 0) {
                    GLog.d(TAG, 3) { "[checkQuickList] cShot quickList size = ${quickList.size}" }
                    if (cancelled) {
                        return
                    }
                    delay(1000)
                    while (true) {
                        val stillInflightIds = ArrayList<Int>()
                        quickLoadingHelper.queryMediaItem(quickList)?.forEach { mediaItem ->
                            if (FastCaptureUtils.isQuickFile(mediaItem)) {
                                stillInflightIds.add(mediaItem.mediaId)
                            }
                        }
                        // Entries are loaded only once all quick cShot items are ready, so cShot
                        // copies arrive as a single final chunk.
                        if (stillInflightIds.size == 0) {
                            // Loads from cShotMediaItems set by addToAlbum, so this branch depends
                            // on addToAlbum having run first.
                            val load = loadBackupEntries(albumName, albumPath, bucketId, cShotMediaItems, null)
                            GLog.d(TAG, 3) { "[checkQuickList] cShot load list size = ${load?.size}" }
                            function(true, filterCopyEntries(MenuOperation.OperationList(null, load), true))
                            quickList.clear()
                            return
                        }
                        if (cancelled) {
                            break
                        }
                        delay(1000)
                    }
                } else {
                    // When no cShot entry is quick, the cShot entries are sent at once as the last
                    // chunk.
                    function(true, filterCopyEntries(MenuOperation.OperationList(null, ArrayList(it)), true))
                }
            }
        }
    }

    /**
     * checkFileSameAndTotalSize By Operation Type
     *
     * @param operationList OperationList
     * @param allSizeCompute Boolean
     *
     * @return ArrayList<BackupEntry>
     */
    fun filterCopyEntries(
        operationList: MenuOperation.OperationList,
        allSizeCompute: Boolean
    ): ArrayList<BackupEntry> {
        // With allSizeCompute false this is the sizing pass: quick entries get estimated sizes
        // added, storage limits are counted, and cShot entries are counted but never returned.
        // With true, used for chunks that are ready, real sizes replace the earlier estimates and
        // cShot entries are returned too.
        var list = ArrayList<BackupEntry>()
        val targetFilePath = operationList.list?.firstOrNull()?.mTargetFilePath
        val storageAvail = StorageLimitHelper.getStorageAvailableByPath(targetFilePath)
        val targetFilePathCShot = operationList.cShotList?.firstOrNull()?.mTargetFilePath
        val storageAvailCShot = StorageLimitHelper.getStorageAvailableByPath(targetFilePathCShot)
        // Every limit check in this pass uses the free space at the first list target, or at the
        // first cShot target when the list has no target.
        val storageAvailable = if (targetFilePath != null) storageAvail else storageAvailCShot

        GLog.d(TAG, 3) {
            "[checkFileSameAndTotalSize] operationList list size = ${operationList.list?.size}" +
                ",operationList cShotList size = ${operationList.cShotList?.size}"
        }
        operationList.list?.let { entryList ->
            list = ArrayList()
            val quickList = ArrayList<Int>()
            for (entry in entryList) {
                if (cancelled) {
                    return@let
                }

                // Quick entries are not checked for existence here; only their ids go to
                // updateTotalSize.
                if (FastCaptureUtils.isQuickFile(entry.mFilePath, entry.mTagFlags)) {
                    quickList.add(entry.mMediaId)
                    continue
                }

                if (allSizeCompute) {
                    totalFileSize += entry.mSize
                    // In the ready pass non-quick ids also go to updateTotalSize, which subtracts
                    // the estimate that the sizing pass charged for them.
                    quickList.add(entry.mMediaId)
                } else {
                    totalFileSize += entry.mSize
                    // Example: 100 MB free and entries of 60, 30 and 20 MB give a total of 110 MB
                    // at the third entry, so storageLimitCount becomes 1 and storageLimitSize
                    // becomes 10 MB; each later entry adds one more to the count.
                    if (storageAvailable < totalFileSize) {
                        storageLimitCount++
                        storageLimitSize = totalFileSize - storageAvailable
                    }
                }

                val sourceFile = File(entry.mFilePath)
                val targetFile = File(entry.mTargetFilePath)
                val sourceExist = sourceFile.exists()
                // A target with the same length as the source counts as already copied; a target
                // with a different length still gets the entry copied.
                if (targetFile.exists() && sourceExist) {
                    if (entry.mSize == targetFile.length()) {
                        // 已存在的相同文件要提取数量并单独提示
                        sameFileCount++
                        // 添加到重复文件已存在内
                        continue
                    } else {
                        list.add(entry)
                        continue
                    }
                }

                // Entries whose source is missing are dropped silently, and so are cShot entries
                // that isSameFileInAlbum finds in the album.
                if (sourceExist && !isSameFileInAlbum(entry, targetFile)) {
                    list.add(entry)
                }
            }
            // In the sizing pass this adds estimates for quick items; in the ready pass it
            // subtracts estimates for the items listed above.
            updateTotalSize(quickLoadingHelper.queryMediaItem(quickList), allSizeCompute, storageAvailable)
        }
        operationList.cShotList?.let {
            val cShotList = ArrayList<BackupEntry>()
            val quickList = ArrayList<Int>()
            for (entry in it) {
                if (cancelled) {
                    GLog.d(TAG, 3) { "[checkFileSameAndTotalSize] cShotList cancelled" }
                    return@let
                }

                // cshot 的 quick
                if (FastCaptureUtils.isQuickFile(entry.mFilePath, entry.mTagFlags)) {
                    quickList.add(entry.mMediaId)
                    continue
                }

                if (allSizeCompute) {
                    totalFileSize += entry.mSize
                    quickList.add(entry.mMediaId)
                } else {
                    totalFileSize += entry.mSize
                    if (storageAvailable < totalFileSize) {
                        storageLimitCount++
                        storageLimitSize = totalFileSize - storageAvailable
                    }
                }

                val sourceFile = File(entry.mFilePath)
                val targetFile = File(entry.mTargetFilePath)
                val sourceExist = sourceFile.exists()
                if (targetFile.exists() && sourceExist) {
                    if (entry.mSize == targetFile.length()) {
                        // 已存在的相同文件要提取数量并单独提示
                        sameFileCount++
                        // 添加到重复文件已存在内
                        continue
                    } else {
                        cShotList.add(entry)
                        continue
                    }
                }
                if (sourceExist && !isSameFileInAlbum(entry, targetFile)) {
                    // In the sizing pass a new cShot entry is not kept, because checkQuickList
                    // delivers cShot entries later through the ready pass.
                    if (allSizeCompute) {
                        cShotList.add(entry)
                    }
                }
            }
            updateTotalSize(quickLoadingHelper.queryMediaItem(quickList), allSizeCompute, storageAvailable)
            GLog.d(TAG, 3) { "[checkFileSameAndTotalSize] cShotList size = ${cShotList.size}" }
            // The cShot entries are appended after the normal entries in the returned list.
            if (allSizeCompute) {
                cShotList.forEach { list.add(it) }
            }
        }
        return list
    }
    /**
     * Copy File given album name and album path
     *
     */
    @Throws(InterruptedException::class)
    fun copyFile(
        context: Context,
        operationList: MenuOperation.OperationList,
        albumName: String?,
        albumPath: Path?,
        bucketId: String?,
        function: ((Int) -> Unit)?
    ): ResultEntry {
        // These locals are the copy result; the callback below updates failedCount, lastProgress
        // and the storage fields while CopyFileHelper runs.
        var succeedCount = 0
        var failedCount = 0
        var state: StorageLimitHelper.State = StorageLimitHelper.State.OK
        var storageLimitCnt = 0
        var storageSize: Long = 0
        var lastProgress: Int = 0
        copyFileHelper = CopyFileHelper(object : CopyFileHelper.OnCopyFilesCallback {

            override fun onCopyFailed(count: Int) {
                failedCount = count
            }

            override fun onCopyFileProgressChange(progress: Int) {
                // A progress value lower than the last one is logged and not forwarded, so
                // function only sees values that never decrease.
                if (lastProgress > progress) {
                    GLog.w(
                        TAG,
                        3,
                        "[copyFile] copyFile lastProgress = $lastProgress，progress =$progress"
                    )
                    return
                }
                lastProgress = progress
                function?.invoke(progress)
            }

            override fun onStorageFull(newState: StorageLimitHelper.State, limitCnt: Int, size: Long) {
                state = newState
                storageLimitCnt = limitCnt
                storageSize = size
            }
        })
        var filterEntries: ArrayList<BackupEntry>? = null
        if (operationList.list != null) {
            filterEntries = filterCopyEntries(operationList, false)
            GLog.d(TAG, 3) {
                "[copyFile] totalFileSize = $totalFileSize,filteredEntryList.size = ${filterEntries?.size}"
            }
        } else {
            GLog.d(TAG, 3) { "[copyFile] all cShot quick loading" }
            // Only the counters matter here; the returned list is discarded because every entry is
            // copied later through checkQuickList.
            filterCopyEntries(operationList, false)
        }

        if (this.cancelled) {
            return ResultEntry(6, 0)
        } else if (operationList.list != null &&
            sameFileCount == (operationList.list?.size ?: 0) + (operationList.cShotList?.size ?: 0)
        ) {
            if (sameFileCount > 0) {
                return ResultEntry(isAllTheSame = true)
            }
        }
        copyFileHelper?.setTotalFileSize(totalFileSize)
        // Any storage overrun found in the sizing pass returns before a single file is copied.
        if (storageLimitCount > 0) {
            return ResultEntry(state = StorageLimitHelper.State.NO_SPACE, storageLimitCnt = storageLimitCount, storageLimitSize = storageLimitSize)
        } else {
            val entryList = operationList.list
            val isQuickList = entryList != null && quickLoadingHelper.isQuickList(entryList)
            // A null cShotList compares unequal to 0, so only an empty, non-null cShot list with
            // no quick entries takes the single async copy path.
            if (!isQuickList && operationList.cShotList?.size == 0 && filterEntries != null) {
                succeedCount = copyInBatches(filterEntries, true)
            } else {
                if (filterEntries != null) {
                    // Copied with async false because more chunks from checkQuickList may follow.
                    succeedCount = copyInBatches(filterEntries, false)
                }
                // Blocks the calling thread until polling finishes, is cancelled, or every quick
                // entry is ready.
                runBlocking {
                    checkQuickList(context, operationList, albumName, albumPath, bucketId) { last, list ->
                        copyFileHelper?.setTotalFileSize(totalFileSize)
                        // Each chunk updates totalFileSize through filterCopyEntries, so the
                        // helper receives the new total before that chunk is copied.
                        succeedCount += copyInBatches(list, last)
                        GLog.d(TAG, 3) {
                            "[copyFile] checkQuickList callback succeedCount = $succeedCount"
                        }
                    }
                }
            }
            // Storage state and failures come from the helper callbacks, not from the sizing
            // counters, which are zero on this path.
            return ResultEntry(succeedCount = succeedCount, failedCount = failedCount, state = state, storageLimitCnt = storageLimitCnt, storageLimitSize = storageSize)
        }
    }

    fun copyInBatches(filteredList: ArrayList<BackupEntry>, async: Boolean): Int {
        // Locked on this instance so the first batch copy and chunk copies from checkQuickList
        // never overlap.
        synchronized(this) {
            var i = 0
            while (!filteredList.isEmpty()) {
                if (cancelled) {
                    return i
                }
                val batchList = ArrayList<BackupEntry>()
                // Example: 450 entries are copied as 200, 200 and 50; only the 50-entry batch is
                // given isAsync, and only when async is true.
                if (filteredList.size >= 200) {
                    batchList.addAll(filteredList.subList(0, 200))
                } else {
                    batchList.addAll(filteredList)
                }
                // Empties the caller's list as batches are taken, so the list passed in is
                // consumed.
                filteredList.removeAll(batchList.toSet())
                val isAsync: Boolean = filteredList.isEmpty() && async
                // The static flag is set only while one batch is being handed to the helper.
                CopyFileHelper.isAppending = true
                i += copyFileHelper?.copyFilesOperation(batchList, isAsync, async) ?: 0
                CopyFileHelper.isAppending = false
            }
            return i
        }
    }

    fun isSameFileInAlbum(backupEntry: BackupEntry, targetFile: File): Boolean {
        // Only entries with a target cShot id other than 0 or -1 that point into a cShot directory
        // are checked; all others return false.
        if (backupEntry.mTargetCshotId != 0L && backupEntry.mTargetCshotId != -1L) {
            val relativePath = FilePathUtils.getRelativePath(backupEntry.mTargetFilePath)
            if (DatabaseUtils.isMatchCShotDir(relativePath)) {
                val parentFile = targetFile.parentFile
                // The cache is built from the grandparent of the target, covering every sibling
                // subdirectory, so a match can come from any of them.
                val file = parentFile?.parentFile
                val fileName = FilePathUtils.getFileName(backupEntry.mTargetFilePath)
                if (file != null && file.isDirectory) {
                    if (sameNameFileSizes == null) {
                        val list = file.listFiles()
                        sameNameFileSizes = LinkedHashMap<String, MutableList<Long>>()
                        list?.forEach { childFiles ->
                            if (childFiles.isDirectory) {
                                childFiles.listFiles()?.forEach { imageFile ->
                                    if (imageFile.isFile) {
                                        val length = imageFile.length()
                                        sameNameFileSizes?.get(imageFile.name)?.add(length) ?: run {
                                            val longList = mutableListOf<Long>()
                                            longList.add(length)
                                            sameNameFileSizes?.put(imageFile.name, longList)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    val mutableList = sameNameFileSizes?.get(fileName)
                    val mSize = backupEntry.mSize
                    // A file with the same name and exact byte length counts as already present;
                    // this also increases sameFileCount.
                    if (!mutableList.isNullOrEmpty() && mutableList.any { it == mSize }) {
                        sameFileCount++
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun addToAlbum(
        paths: List<Path>,
        albumName: String?,
        albumPath: Path?,
        bucketId: String?,
        function: ((Int) -> Unit)?
    ): ResultEntry? {
        // Usage time is updated for every given path before any filtering.
        ApiDmManager.getCloudSyncDM().updateUsageTime(ArrayList(paths))
        val context = ContextGetter.context
        val duration = System.currentTimeMillis()
        var cShotItems = ArrayList<MediaItem>()
        // Both cancel flags are reset so an earlier cancel does not stop this run; the counters
        // are not reset here.
        cancelled = false
        CopyFileHelper.isCancel = false
        try {
            // Every exit below releases this wake lock, including the catch block.
            WakeLockUtil.acquireWakeLock(context, TAG)
            val selectionIndex = ArrayList<Int>()
            var count = 0
            var notSupportCnt = 0
            paths.forEach { path ->
                if (cancelled) {
                    WakeLockUtil.releaseWakeLock()
                    return ResultEntry(6, 0)
                }
                // A suffix that is not a number throws, which the catch turns into a null result.
                val index = path.suffix.toInt()
                if (TypeFilterUtils.isImage(path)) {
                    count += 1
                }

                // Returns the cShot items gathered so far plus those found for this path; they are
                // copied as one group later.
                cShotItems = quickLoadingHelper.checkIfCShotHasQuick(path, cShotItems)
                if (cShotItems.size > 0) {
                    // 是quick，跳过
                    if (quickLoadingHelper.checkIfQuickCShot(path)) {
                        return@forEach
                    }
                }

                // A non-zero temporary type means the path is skipped and counted in
                // notSupportCnt.
                val type = CShotDataHelper.checkTemporaryFileType(path)
                if (type != 0) {
                    // 复制临时文件，跳过
                    notSupportCnt++
                    return@forEach
                }
                selectionIndex.add(index)
            }
            cShotMediaItems = cShotItems
            GLog.d(TAG, 3, "[addToAlbum] cShotMediaItemList = ${cShotMediaItems?.size}")
            val filterEntriesCShot = loadBackupEntries(albumName, albumPath, bucketId, cShotMediaItems, null)
            val cShotCount = filterEntriesCShot?.size ?: 0
            var totalCount = cShotCount
            val filterEntries = if (selectionIndex.size > 0) {
                loadBackupEntries(albumName, albumPath, bucketId, null, selectionIndex)
            } else {
                null
            }
            totalCount += filterEntries?.size ?: 0
            GLog.d(
                TAG,
                "copyToNewAlbum, totalCount: $totalCount filterCount: $notSupportCnt galleryIds=$selectionIndex",
            )
            // Every path was unsupported, so the result is code 1 and nothing is copied.
            if (totalCount == 0 && notSupportCnt > 0) {
                WakeLockUtil.releaseWakeLock()
                return ResultEntry(1)
            }
            val operationList = MenuOperation.OperationList(filterEntries, filterEntriesCShot)
            val result = copyFile(context, operationList, albumName, albumPath, bucketId, function)
            GLog.d(
                TAG,
                "copyToNewAlbum,CopyOperation, time:${GLog.getTime(duration)}" +
                        ", resultEntry:$result",
            )
            WakeLockUtil.releaseWakeLock()
            return buildResultEntry(context, result, totalCount, notSupportCnt, count)
        } catch (throwable: Throwable) {
            WakeLockUtil.releaseWakeLock()
            GLog.e(TAG, "copyToNewAlbum, error=", throwable)
            return null
        }
    }

    fun buildResultEntry(
        context: Context,
        result: ResultEntry,
        totalCount: Int,
        notSupportCnt: Int,
        count: Int
    ): ResultEntry {
        // Cloud sync and media change are notified before the cancel check, so a cancelled run
        // still reports the files it copied.
        if (result.succeedCount > 0) {
            // notify local change
            notifyCloudSync()
            MoveFileHelper.notifyMediaChange(context)
        }
        // The flag is cleared here and the result gets code 6 with the number of files already
        // copied.
        if (cancelled) {
            cancelled = false
            return ResultEntry(6, result.succeedCount)
        }
        if (result.isAllTheSame) {
            return ResultEntry(resultCode = 5, sameCount = totalCount)
        }
        // 保存部分成功
        if (totalCount != result.succeedCount && result.state !=
            StorageLimitHelper.State.OK
        ) {
            // If every entry hit the storage limit the count is reported as 0; otherwise the
            // actual count is kept.
            val failType = if (totalCount == result.storageLimitCnt) {
                0
            } else {
                result.storageLimitCnt
            }
            return ResultEntry(
                resultCode = 4,
                failedCount = result.failedCount,
                storageType = result.storageType,
                state = result.state,
                storageLimitCnt = failType,
                storageLimitSize = result.storageLimitSize
            )
        }
        // 不支持的类型不提示保存成功，只提示部分成功
        return if (totalCount == notSupportCnt && totalCount == 1 && count == notSupportCnt) {
            // Example: totalCount 1, notSupportCnt 1 and count 1 give code 2.
            ResultEntry(2, filterCount = result.filterCount)
        } else if (notSupportCnt == 0) {
            // Full success is reported only when no path was skipped as unsupported.
            ResultEntry(0, result.succeedCount)
        } else {
            // Some paths were unsupported: the default ResultEntry is returned without the
            // succeeded count.
            ResultEntry()
        }
    }

    /**
     * Media items take precedence over ids; when both are null the result is null.
     */
    fun loadBackupEntries(
        albumName: String?,
        albumPath: Path?,
        bucketId: String?,
        mediaItems: List<MediaItem>?,
        ids: java.util.ArrayList<Int>?
    ): ArrayList<BackupEntry>? {
        var filterEntries: ArrayList<BackupEntry>? = null
        if (mediaItems != null) {
            filterEntries = CopyFileHelper.loadBackupEntryByIds(
                mediaItems,
                albumName,
                albumPath,
                bucketId
            )
        } else if (ids != null) {
            filterEntries = CopyFileHelper.loadBackupEntryByIds(
                ids,
                albumName,
                albumPath,
                bucketId
            )
        }
        return filterEntries
    }

    abstract fun notifyCloudSync()

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getDefaultTrackCountPair()
    }

    /**
     * Example: in the sizing pass a quick live photo adds 20 MiB, which is 20,971,520 bytes. If
     * that item is later loaded with 3,000,000 bytes, the ready pass adds 3,000,000 and subtracts
     * 20,971,520, so the total ends up at the real size. Raw files use 50 MiB and other files use
     * 10 MiB.
     */
    fun updateTotalSize(
        quickList: List<MediaItem>?,
        allSizeCompute: Boolean,
        storageAvailable: Long
    ) {
        quickList?.let {
            for (i in it) {
                if (allSizeCompute) {
                    totalFileSize -= if (i.isOlivePhoto) {
                        20 * 1024 * 1024
                    } else if (!ImageTypeUtils.isRawFilePath(i.path)) {
                        10 * 1024 * 1024
                        // raw文件不定长，暂时取50M，
                    } else {
                        50 * 1024 * 1024
                    }
                } else {
                    totalFileSize += if (i.isOlivePhoto) {
                        20 * 1024 * 1024
                    } else if (!ImageTypeUtils.isRawFilePath(i.path)) {
                        10 * 1024 * 1024
                        // raw文件不定长，暂时取50M，
                    } else {
                        50 * 1024 * 1024
                    }
                }
                // This is checked after each item, so one overrun can raise storageLimitCount
                // several times, as in filterCopyEntries.
                if (storageAvailable < totalFileSize) {
                    storageLimitCount++
                    storageLimitSize = totalFileSize - storageAvailable
                }
            }
        }
    }

    /**
     * Running the operation only calls onRun_2, which does nothing unless a subclass overrides it;
     * the copy itself starts from addToAlbum.
     */
    public override fun onRun(): Any {
        onRun_2()
        return Unit
    }

    companion object {

        /**
         * Log tag, also used as the wake lock tag in addToAlbum.
         */
        const val TAG = "CopyFileOperation"
    }
}
