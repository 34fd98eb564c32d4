/*
 * Moves a set of media paths into a target album: ordinary items and burst (cShot) groups are
 * turned into backup entries, and the entries are moved in batches under a lock on the favorites
 * data manager. Entries that FastCaptureUtils reports as quick files are held back. Their ids are
 * polled once a second until they stop being quick, and only then are they reloaded and moved.
 * moveFile drives the whole run: it holds a wake lock, builds the entries, prepares the target
 * directory and card-case flags, and blocks in executeMove until checkQuickList has delivered
 * every list. Last, buildMoveResult turns the counts into a ResultEntry code. The isCancel flag is
 * read by every loop, set by operationCancel, and reset at the start of moveFile and when a
 * cancelled result is built.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.content.Context
import com.oplus.aiunit.vision.QuickListCheckLog
import com.oplus.aiunit.vision.QuickListLogMessage
import com.oplus.aiunit.vision.StorageFullCallback
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils
import com.oplus.gallery.business_lib.fileoperation.BackupEntry
import com.oplus.gallery.business_lib.fileoperation.MoveFileHelper
import com.oplus.gallery.business_lib.helper.QuickLoadingHelper
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.cshot.CShotDataHelper
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.business_lib.model.data.favorite.FavoritesDataManager
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.WakeLockUtil
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.Pair
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation.OperationList

/**
 * move file operation
 */
abstract class MoveFileOperation(
    needSweepRedDot: Boolean = false,
    paramMap: Map<String, Any?> = HashMap(),
    doAfterOperation: ((key: String, paramMap: Map<String, Any?>) -> Unit)? = null,
) : MenuOperation(needSweepRedDot, paramMap, doAfterOperation), FileOperation {

    companion object {
        const val TAG = "MoveFileOperation"
    }

    /**
     * Volatile because operationCancel may set it from another thread while the move loops and the
     * polling loops read it.
     */
    @Volatile
    var isCancel = false

    /**
     * targetAlbumPath and callback are not passed on, so moveFile runs with albumPath null and
     * reports no progress.
     */
    override fun addToAlbum(
        paths: List<Path>,
        targetAlbumName: String?,
        targetAlbumPath: Path?,
        bucketId: String?,
        callback: ((currentPosition: Int) -> Unit)?
    ): ResultEntry? {
        return moveFile(
            paths,
            targetAlbumName,
            bucketId = bucketId,
        )
    }

    /**
     * Non-quick entries go to callback at once. The ids of quick entries are then polled every
     * second, and each id that stops being quick is reloaded as an entry and passed to callback.
     * Example: entries 5 (normal), 7 and 9 (quick) give callback([5]). If a poll shows 7 ready and
     * 9 still quick, entry 7 is loaded and delivered and the wait list becomes [9]. Burst entries
     * follow, and they are delivered together once none of them is quick.
     */
    private suspend fun checkQuickList(
        context: Context,
        queryEntryResult: OperationList,
        albumName: String?,
        albumPath: Path?,
        bucketId: String?,
        callback: (entryList: ArrayList<BackupEntry>) -> Unit
    ) {
        GLog.d(TAG, 3, QuickListLogMessage(queryEntryResult))
        val quickIdList: ArrayList<Int> = arrayListOf()
        val finalList: ArrayList<BackupEntry> = arrayListOf()
        // 非Quick文件直接回调移动，Quick文件轮询等待其不再是Quick文件后再回调
        queryEntryResult.list?.let { entryList ->
            entryList.forEach { backupEntry ->
                if (FastCaptureUtils.isQuickFile(backupEntry.mFilePath, backupEntry.mTagFlags)) {
                    quickIdList.add(backupEntry.mMediaId)
                } else {
                    finalList.add(backupEntry)
                }
            }
            // Called with state 1 even when no entry is quick, before any waiting starts.
            quickLoadingHelper.notifyCameraState(context, 1, quickIdList)
            // Delivered first so that ordinary files are moved without waiting on the quick ones.
            callback(finalList)
            if (quickIdList.size > 0 && !isCancel) {
                delay(1000L)
                while (true) {
                    val checkQuickIdList: ArrayList<Int> = arrayListOf()
                    val checkIdList: ArrayList<Int> = arrayListOf()
                    quickLoadingHelper.queryMediaItem(quickIdList)?.forEach { mediaItem ->
                        if (FastCaptureUtils.isQuickFile(mediaItem)) {
                            checkQuickIdList.add(mediaItem.mediaId)
                        } else {
                            mediaItem.path?.suffix?.let {
                                // The id comes from the path suffix. A non-numeric suffix throws
                                // here, and the catch in moveFile ends the move with null.
                                checkIdList.add(it.toInt())
                            }
                        }
                    }
                    // Nothing came back for the polled ids, so there is nothing left to wait for.
                    if (checkQuickIdList.isEmpty() && checkIdList.isEmpty()) break
                    // While nothing has finished, quickIdList is left unchanged and the same ids
                    // are polled again on the next pass.
                    if (checkIdList.isNotEmpty()) {
                        val checkList = loadBackupEntries(albumName, albumPath, bucketId, null, checkIdList)
                        if (checkQuickIdList.size == 0) {
                            checkList?.let { callback(it) }
                            checkList?.clear()
                            quickIdList.clear()
                            break
                        } else {
                            checkList?.let {
                                callback(it)
                                it.clear()
                                quickIdList.clear()
                                quickIdList.addAll(checkQuickIdList)
                            }
                        }
                    }
                    if (isCancel) break
                    delay(1000L)
                }
            }
        }
        // Burst entries are handled only after the ordinary list is fully delivered or the wait is
        // cancelled.
        queryEntryResult.cShotList?.let { queryShotList ->
            val quickACShotList: ArrayList<Int> = ArrayList()
            queryShotList.forEach { backupEntry ->
                if (FastCaptureUtils.isQuickFile(backupEntry.mFilePath, backupEntry.mTagFlags)) {
                    quickACShotList.add(backupEntry.mMediaId)
                }
            }
            quickLoadingHelper.notifyCameraState(context, 1, quickACShotList)
            // When no burst entry is quick, the burst entries are moved at once and this returns.
            if (quickACShotList.size <= 0) {
                callback(ArrayList(queryShotList))
                return
            }
            GLog.d(TAG, 3, QuickListCheckLog(quickACShotList))
            if (isCancel) return
            delay(1000L)
            while (true) {
                val checkQuickACShotList: ArrayList<Int> = ArrayList()
                quickLoadingHelper.queryMediaItem(quickACShotList)?.forEach { mediaItem ->
                    if (FastCaptureUtils.isQuickFile(mediaItem)) {
                        checkQuickACShotList.add(mediaItem.mediaId)
                    }
                }
                if (checkQuickACShotList.size == 0) {
                    // Reloads every stored burst item, not just the ones that were quick, so the
                    // whole group is moved in one callback.
                    val checkList = loadBackupEntries(albumName, albumPath, bucketId, cShotMediaItems)
                    checkList?.let { callback(it) }
                    pendingIds.clear()
                    quickACShotList.clear()
                    return
                }
                if (isCancel) return
                delay(1000L)
            }
        }
    }

    /**
     * Shared by moveFile and checkQuickList, both to detect quick burst groups and to re-query
     * items while polling.
     */
    private val quickLoadingHelper = QuickLoadingHelper()
    private val pendingIds: ArrayList<Int> = arrayListOf()
    /**
     * Set by moveFile before executeMove, because the burst branch of checkQuickList reloads
     * entries from it after polling.
     */
    private var cShotMediaItems: List<MediaItem>? = null

    /**
     * Returns ResultEntry(6, 0) if cancelled while scanning paths, ResultEntry(1) if every path
     * was filtered, and null on an exception or a path outside image and video. Otherwise it
     * returns the code built by buildMoveResult.
     */
    fun moveFile(
        paths: List<Path>,
        albumName: String? = null,
        albumPath: Path? = null,
        sourcePageType: Int? = null,
        bucketId: String?,
    ): ResultEntry? {
        // Hands a copy of the paths to the cloud sync manager before any filtering.
        ApiDmManager.getCloudSyncDM().updateUsageTime(ArrayList<Path>(paths))
        val context = ContextGetter.context
        val startTime = System.currentTimeMillis()
        val idList = ArrayList<Int>()
        var filterCount = 0
        var cShotList = ArrayList<MediaItem>()
        // Cleared here so that a cancel left over from an earlier run does not stop this one.
        isCancel = false
        try {
            // Held for the whole move, including the polling delays. The finally block releases it
            // on every exit.
            WakeLockUtil.acquireWakeLock(context, TAG)
            for (path in paths) {
                if (isCancel) {
                    WakeLockUtil.releaseWakeLock()
                    return ResultEntry(6, 0)
                }
                val id: Int = path.suffix.toInt()
                // Adds to the burst list across iterations, so the check on the next line depends
                // on the paths seen so far.
                cShotList = quickLoadingHelper.checkIfCShotHasQuick(path, cShotList)
                // A path joins the ordinary id list only when no burst item has been collected yet
                // or the path is not a quick burst. Paths of a temporary type are counted as
                // filtered instead.
                if (cShotList.size <= 0 || !quickLoadingHelper.checkIfQuickCShot(path)) {
                    if (CShotDataHelper.checkTemporaryFileType(path) != 0) {
                        filterCount++
                    } else {
                        idList.add(id)
                        // One path whose string contains neither image nor video ends the whole
                        // call with null, after earlier paths have already been collected.
                        if (!(path.toString().contains("image") || path.toString().contains("video"))) return null
                    }
                }
            }
            cShotMediaItems = cShotList
            GLog.d(TAG, 3) {
                "[addToAlbum] cShotMediaItemList = ${cShotMediaItems?.size}"
            }
            var cShotEntryList: ArrayList<BackupEntry>? = null
            cShotMediaItems?.let {
                cShotEntryList = loadBackupEntries(albumName, albumPath, bucketId, it)
            }
            val cShotListCount = cShotEntryList?.size ?: 0
            var idEntryList: ArrayList<BackupEntry>? = null
            if (idList.size > 0) {
                idEntryList = loadBackupEntries(albumName, albumPath, bucketId, null, idList)
            }
            val idListCount = idEntryList?.size ?: 0
            val totalCount: Int = cShotListCount + idListCount
            GLog.d(TAG, 3) {
                "moveToNewAlbum, totalCount: $totalCount filterCount: $filterCount"
            }
            // Example: three temporary-type paths give total 0 and filter 3, so the result is code
            // 1 with nothing moved.
            if (totalCount == 0 && filterCount > 0) {
                return ResultEntry(1)
            }
            // The ordinary entry list takes precedence. Only the list chosen here gets card-case
            // types and decides the directory that is scanned.
            var dstPath: String? = null
            if (idEntryList != null) {
                dstPath = this.ensureTargetDirectory(idEntryList!!)
                this.addCardCaseType(context, idEntryList!!, sourcePageType)
            } else if (cShotEntryList != null) {
                dstPath = this.ensureTargetDirectory(cShotEntryList!!)
                this.addCardCaseType(context, cShotEntryList!!, sourcePageType)
            }
            val resultEntry: ResultEntry = executeMove(context, OperationList(idEntryList, cShotEntryList), albumName, albumPath, bucketId)
            if (resultEntry.succeedCount > 0 && dstPath != null) {
                // The target directory is scanned only when at least one file moved.
                MediaStoreScannerHelper.notifyMediaSingleDirScan(context, dstPath, null)
            }
            GLog.d(TAG, "moveToNewAlbum,  AppendOperation, time:" + GLog.getTime(startTime) + ", resultEntry:" + resultEntry)
            return buildMoveResult(context, resultEntry, totalCount, filterCount)
        } catch (exception: Exception) {
            GLog.e(TAG, "moveToNewAlbum, error:$exception")
        } finally {
            WakeLockUtil.releaseWakeLock()
        }
        return null
    }

    /**
     * If the source file is in a card-case album, the entry gets -1. Otherwise it gets 0 when the
     * target is in one, and is left unchanged when neither is. Nothing is set when card case is
     * unsupported or switched off, or when sourcePageType is 2.
     */
    private fun addCardCaseType(context: Context, entryList: ArrayList<BackupEntry>, sourcePageType: Int?) {
        val isOpenCardCase = FeatureUtils.isSupportCardCase() && CardCaseUtils.isTurnOnCardCaseSwitch(context)
        // 卡包开关打开且源页面类型不为2时才添加cardCaseType
        val isNeedAddCardCaseType = isOpenCardCase && (sourcePageType == null || sourcePageType != 2)
        if (!isNeedAddCardCaseType) {
            GLog.w(TAG, "addCardCaseTypeToEntryIfNeed, not need add, isCardCaseOpen = $isOpenCardCase, srcPageType = $sourcePageType")
            return
        }
        entryList.forEach {
            val filePath = it.mFilePath
            if (CardCaseUtils.isCardCaseAlbumByFilePath(filePath)) {
                it.mCardCaseType = -1
            } else {
                val targetFilePath = it.mTargetFilePath
                if (CardCaseUtils.isCardCaseAlbumByFilePath(targetFilePath)) {
                    it.mCardCaseType = 0
                }
            }
        }
    }

    /**
     * 执行移动并统计成功移动的数量
     */
    private fun executeMove(
        context: Context,
        operationEntry: OperationList,
        albumName: String?,
        albumPath: Path?,
        bucketId: String?
    ): ResultEntry {
        // Mutable holders that StorageFullCallback can write into. The storage type and state it
        // records are read back after the move, defaulting to phone storage and OK.
        val storageType = Ref.ObjectRef<OplusEnvironment.StorageType?>()
        storageType.element = OplusEnvironment.StorageType.PHONE_STORAGE
        val state = Ref.ObjectRef<StorageLimitHelper.State?>()
        state.element = StorageLimitHelper.State.OK
        var succeedCount = 0

        val moveToAlbumFileHelper =
            MoveFileHelper(
                context,
                0,
                StorageFullCallback(storageType, state, 0),
            )
        // Blocks the calling thread until all polling ends, which can be many one-second delays
        // while quick files are pending.
        runBlocking {
            checkQuickList(context, operationEntry, albumName, albumPath, bucketId) { finalList ->
                GLog.d(TAG, 3) { "[moveFile] finalList.size =${finalList.size}" }
                // The callback can fire several times, once for the ordinary list and once per
                // finished group, so the counts are added up.
                succeedCount += loopCheckMoveList(context, finalList, moveToAlbumFileHelper)
            }
        }
        GLog.d(TAG, 3) { "[moveFile] succeedCount =$succeedCount" }
        val resultEntry = ResultEntry(succeedCount = succeedCount, storageType = storageType.element ?: OplusEnvironment.StorageType.PHONE_STORAGE, state = state.element ?: StorageLimitHelper.State.OK)
        return resultEntry
    }

    /**
     * Empties moveList in chunks of at most 200. For example, 450 entries are moved as 200, 200
     * and 50. On cancel it returns the count so far and leaves the rest in the list.
     */
    private fun loopCheckMoveList(context: Context, moveList: ArrayList<BackupEntry>, helper: MoveFileHelper): Int {
        var succeedCount = 0
        // Every batch runs while holding the favorites data manager instance as the monitor, so
        // other code synchronized on it waits.
        synchronized(FavoritesDataManager.getInstance()) {
            while (moveList.isNotEmpty()) {
                if (isCancel) return succeedCount
                val tempList = ArrayList<BackupEntry>()
                if (moveList.size >= 200) {
                    tempList.addAll(moveList.subList(0, 200))
                } else {
                    tempList.addAll(moveList)
                }
                // removeAll removes by equality, so any entry equal to one in the batch also
                // leaves the list.
                moveList.removeAll(tempList)
                // The appending flag and the pref_move_add preference are set to true for each
                // batch and reset once it returns.
                MoveFileHelper.setIsAppending(true)
                SPUtils.setBoolean(context, null, "pref_move_add", true)
                succeedCount += helper.moveFilesOperation(tempList)
                SPUtils.setBoolean(context, null, "pref_move_add", false)
                MoveFileHelper.setIsAppending(false)
            }
        }
        return succeedCount
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getDefaultTrackCountPair()
    }

    override fun getMenuTypeForTrack(): String {
        return ""
    }

    override fun getCustomParamForTrack(): Map<String, String?>? {
        return null
    }

    /**
     * Cancellation goes through operationCancel, which sets isCancel.
     */
    override fun cancel() {
        // no-op
    }

    override fun onRun() {
    }

    override fun onCheckAndPrepare(): Boolean {
        return true
    }

    /**
     * Read by the scan loop in moveFile, the polling loops and the batch loop, and by
     * buildMoveResult to pick code 6.
     */
    override fun operationCancel() {
        isCancel = true
    }

    /**
     * Called by buildMoveResult only when at least one file moved.
     */
    abstract fun notifyCloudSync()

    /**
     * A media item list takes precedence over an id list. When neither is given, the result is
     * null.
     */
    private fun loadBackupEntries(
        albumName: String?,
        albumPath: Path?,
        bucketId: String?,
        mediaItemList: List<MediaItem>? = null,
        idList: ArrayList<Int>? = null
    ): ArrayList<BackupEntry>? {
        return if (mediaItemList != null) {
            MoveFileHelper.loadBackupEntryByIds(
                ContextGetter.context,
                0,
                (mediaItemList as List<MediaItem>?)!!,
                albumName,
                albumPath,
                bucketId,
            )
        } else if (idList != null) {
            MoveFileHelper.loadBackupEntryByIds(
                ContextGetter.context,
                0,
                idList,
                albumName,
                albumPath,
                bucketId,
            )
        } else {
            null
        }
    }

    /**
     * Example: a target of /a/b/c.jpg gives the directory /a/b, which is created if missing.
     * Returns null when no entry has a target path.
     */
    private fun ensureTargetDirectory(entryList: ArrayList<BackupEntry>): String? {
        // 找到第一个目标路径不为空的条目，并且确保目标目录存在
        val first = entryList.firstOrNull { !it.mTargetFilePath.isNullOrEmpty() }
        return first?.mTargetFilePath?.let { targetPath ->
            // 从文件目录中获取bucketDir
            val bucketDir: String = targetPath.substring(0, targetPath.lastIndexOf(File.separator))
            // 通过文件目录获取判断目标文件夹是否存在
            if (!File(bucketDir).exists()) {
                GLog.d(TAG, "moveToNewAlbum, target dir is not exist then create target file dir.")
                // 目标文件夹不存在，先创建目标文件夹
                FileOperationUtils.ensureMakeDirectory(bucketDir)
            }
            bucketDir
        }
    }

    /**
     * The codes are checked in order: 6 for cancelled, 4 for a partial move with a storage state
     * that is not OK, 3 for a partial move, 0 for a full move with nothing filtered, and 2
     * otherwise. Example: with total 10 and 7 moved under state OK, the result is 3 with
     * failedCount 3.
     */
    private fun buildMoveResult(
        context: Context,
        resultEntry: ResultEntry,
        totalCount: Int,
        filterCount: Int
    ): ResultEntry {
        // Cloud sync and media change run before the cancel check, so files already moved are
        // still announced.
        if (resultEntry.succeedCount > 0) {
            notifyCloudSync()
            MoveFileHelper.notifyMediaChange(context)
        }

        if (isCancel) {
            isCancel = false
            return ResultEntry(6, resultEntry.succeedCount)
        }
        if (totalCount != resultEntry.succeedCount && resultEntry.state != StorageLimitHelper.State.OK) {
            /**
             * Not all files were moved and the storage state is not OK.
             * Entire transaction as failed.
             */
            return ResultEntry(4)
        }

        // 只移动了一部分
        if (totalCount > resultEntry.succeedCount) {
            val resultCode = 3
            return ResultEntry(resultCode, failedCount = totalCount - resultEntry.succeedCount)
        }

        if (filterCount == 0) {
            return ResultEntry(0, resultEntry.succeedCount)
        }
        // Everything moved but some paths were filtered, and this result carries filterCount in
        // its succeedCount field.
        return ResultEntry(2, succeedCount = filterCount)
    }
}
