/*
 * Keeps the shared-album list in a local table and downloads album cover thumbnails in the
 * background. reqSharedAlbumList fetches a page from the network service and clears the table on
 * the first page. It marks each album by whether its cover thumbnail is already cached, inserts
 * the rows, then calls back. addThumbTask queues album lists that an IO coroutine drains through
 * processThumbTaskQueue, with isTaskRunning and currentThumbTasks shared with clearThumbTaskQueue,
 * which empties the queue and stops the batch in progress. Successful cover downloads post a bus
 * message and notify the shared-album content URI.
 */
package com.oplus.sharealbum.helper

import android.content.ContentValues
import com.oplus.cloudkitlib.base.CloudIOErrorFile
import com.oplus.cloudkitlib.base.ITransferFilesCallBack
import com.oplus.gallery.bus_lib.Bus
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumResponse
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.key.SharedMediaCacheKey
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.sharealbum.bean.QuerySharedAlbumListRequest
import com.oplus.sharealbum.bean.QuerySharedAlbumListResponse
import com.oplus.sharealbum.net.SharedAlbumHttpManager
import com.oplus.sharealbum.net.executeExt
import com.oplus.sharealbum.service.ISharedAlbumService
import com.oplus.sharealbum.sharedsync.file.SharedFileIOManager
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 共享相册列表页面
 */
class SharedAlbumListRepository {
    companion object {
        const val TAG = "SharedAlbumListRepository"
    }

    /**
     * 封面缩略图下载完成消息
     */
    class CoverThumbnailDownloadedMessage

    /**
     * 共享相册封面下载的队列任务
     */
    private val thumbTaskQueue = ConcurrentLinkedQueue<List<SharedAlbumResponse>>()

    /**
     * 当前的队列任务，为空表示没有任务在执行
     */
    private var currentThumbTasks: List<SharedAlbumResponse>? = null

    /**
     * 任务是否在执行
     */
    @Volatile
    private var isTaskRunning: Boolean = false

    /**
     * 给对应的response对象填充封面缩略图是否已下载的状态，缓存能力不可用时返回false
     * [list]共享相册的请求列表
     */
    private fun fillThumbnailStatus(list: List<SharedAlbumResponse>): Boolean {
        // An empty list counts as success, so reqSharedAlbumList still goes on to its success
        // callback.
        if (list.isEmpty()) {
            return true
        }
        // If the application is not a GalleryApplication or the caching ability is absent, false
        // is returned and the caller skips both the insert and the success callback.
        val galleryApp =
            ContextGetter.context.applicationContext as? GalleryApplication ?: return false
        val cachingAbility = galleryApp.getAppAbility(ICachingAbility::class.java) ?: return false
        // The caching ability is closed on this early return and again after the loop, so it is
        // released on every path once obtained.
        val thumbnailCache = cachingAbility.thumbnailCache ?: run {
            cachingAbility.close()
            return false
        }

        list.forEach {
            // Albums with no cover file or fileId keep whatever isCoverThumbnailDownloaded value
            // they already had.
            val fileId = it.coverFile?.fileId ?: return@forEach
            // A null answer from the cache is treated as not downloaded.
            val isCoverThumbnailExist = thumbnailCache.exists(
                SharedMediaCacheKey(fileId),
                CacheOptions(1)
            ) ?: false
            it.isCoverThumbnailDownloaded = isCoverThumbnailExist
        }
        cachingAbility.close()
        return true
    }

    /**
     * 处理下载共享相册封面的队列任务
     */
    private fun processThumbTaskQueue() {
        // The polled list is also stored in currentThumbTasks so clearThumbTaskQueue can stop it;
        // a null poll clears that reference.
        val task = thumbTaskQueue.poll()
        currentThumbTasks = task
        if (task == null) {
            // The flag is dropped only when the queue looks empty, so a later addThumbTask
            // launches a new drain.
            isTaskRunning = false
            // A list added between the poll above and the flag reset is handled here.
            if (thumbTaskQueue.isNotEmpty()) {
                processThumbTaskQueue()
                return
            }
            GLog.d(TAG, "loopThumbTask  taskRunning end")
            return
        }
        // Set on every pass, so the flag is true again when the loop resumes after the re-check
        // above.
        isTaskRunning = true
        //过滤已经下载过的
        val downloadList = task.filter { !it.isCoverThumbnailDownloaded }
            .map { SharedAlbumEntity.getSharedEntityByResponse(it) }
        GLog.d(
            TAG,
            "startDownloadThumbImage, need download size = ${downloadList.size}"
        )
        // For example, a list of 3 albums with 1 cover already cached hands 2 entities to the
        // download manager; if all are cached nothing is requested.
        if (downloadList.isNotEmpty()) {
            SharedFileIOManager.instance.downloadSharedThumbFiles(true, downloadList,
                object : ITransferFilesCallBack {
                    override fun onProgress(
                        file: CloudIOFile,
                        cloudDataType: CloudDataType,
                        progress: Double
                    ) {
                    }

                    override fun onIOResult(
                        file: CloudIOFile,
                        cloudDateType: CloudDataType,
                        cloudKitError: CloudKitError
                    ) {
                        GLog.d(
                            TAG,
                            "startDownloadThumbImage.onIOResult success, path:${file.filePath}, success:$cloudKitError"
                        )
                        // This runs once per file, so N successful covers yield N bus messages and
                        // N content notifications; failed files only log.
                        if (cloudKitError.isSuccess) {
                            //触发内存和数据库刷新
                            Bus.post(CoverThumbnailDownloadedMessage())
                            ContextGetter.context.contentResolver.notifyChange(
                                GalleryStore.SharedAlbum.getContentUri(),
                                null
                            )
                        }
                    }

                    override fun batchResult(
                        successFileList: List<CloudIOFile>,
                        errorFileList: List<CloudIOErrorFile<CloudIOFile>>,
                        cloudDateType: CloudDataType
                    ) {
                        GLog.d(
                            TAG,
                            "startDownloadThumbImage.batchResult, " +
                                    "success size = ${successFileList.size}, errorSize = ${errorFileList.size}"
                        )
                    }
                })
        }
        // The next list is polled right after this batch is handed to the download manager, not
        // after its callbacks arrive, and each queued list adds one nested call until the queue is
        // empty.
        processThumbTaskQueue()
    }

    /**
     * 共享相册封面的下载任务
     */
    fun addThumbTask(albumList: List<SharedAlbumResponse>) {
        GLog.d(TAG, "addThumbTask call.")
        thumbTaskQueue.add(albumList)
        // While a drain is marked running, the new list just waits in the queue and that drain's
        // loop picks it up.
        if (!isTaskRunning) {
            AppScope.launch(Dispatchers.IO) {
                processThumbTaskQueue()
            }
        }
    }

    /**
     * 取消所有任务
     */
    fun clearThumbTaskQueue() {
        GLog.d(TAG, "clearThumbTaskQueue call.")
        thumbTaskQueue.clear()
        val tempThumbTask = currentThumbTasks
        if (isTaskRunning && tempThumbTask != null) {
            GLog.d(TAG, "stopDownloadThumbImage call")
            // Because && binds tighter than ||, an album is included when it has both a non-empty
            // fileId and filePath, or when its cover is not yet downloaded.
            val stopTask = tempThumbTask.filter { task ->
                !task.coverFile?.fileId.isNullOrEmpty() &&
                    !task.coverFile?.filePath.isNullOrEmpty() || !task.isCoverThumbnailDownloaded
            }.map { SharedAlbumEntity.getSharedEntityByResponse(it) }
            SharedFileIOManager.instance.stopDownloadSharedThumbFiles(stopTask)
            // Resetting the flag and current list lets the next addThumbTask start a fresh drain.
            isTaskRunning = false
            currentThumbTasks = null
        }
    }

    /**
     * 删除列表数据
     */
    fun deleteAllAlbum() {
        // With no where clause the delete removes every row of the table this repository uses.
        DeleteReq.Builder()
            .setDaoType(0)
            .setTableType(28)
            .build().exec()
    }

    fun deleteSharedAlbumById(albumId: String) {
        // Single quotes are doubled so the id stays one SQL string literal, e.g. a'b becomes
        // 'a''b'.
        DeleteReq.Builder()
            .setDaoType(0)
            .setTableType(28)
            .setWhere("_id" + " = " + "'${albumId.replace("'", "''")}'")
            .build().exec()
    }

    /**
     * 插入数据到数据库
     */
    fun insertAlbumList(datas: Collection<SharedAlbumResponse>?) {
        if (datas.isNullOrEmpty()) {
            return
        }
        val convert = SharedAlbum2DbConvert()
        // The time is incremented per row, giving distinct increasing values in list order, e.g.
        // 1000, 1001, 1002 for three albums; queryAllAlbumResponse sorts by save_time ascending.
        var saveTime = System.currentTimeMillis()
        val reqList = datas.map { data ->
            data.extSaveTime = saveTime++
            InsertReq.Builder()
                .setDaoType(0)
                .setTableType(28)
                .setConvert { convert.convert(data) }
                .build()
        }
        // All inserts are sent together as one batch request rather than one exec per album.
        BatchReq.Builder()
            .addDataReqs(reqList)
            .build().exec()
    }

    /**
     * 查询数据库数据
     */
    fun queryAllAlbumResponse(): List<SharedAlbumResponse> {
        // Rows come back oldest save_time first and are turned into responses by
        // Cursor2SharedAlbumListConvert.
        return QueryReq.Builder<List<SharedAlbumResponse>>()
            .setDaoType(0)
            .setTableType(28)
            .setOrderBy("save_time ASC")
            .setConvert(Cursor2SharedAlbumListConvert())
            .build().exec()
    }

    /**
     * 请求共享相册列表
     */
    fun reqSharedAlbumList(
        page: Int,
        pageSession: String,
        index: Int,
        successCallback: (QuerySharedAlbumListResponse?) -> Unit,
        errorCallback: (errCode: Int, errMsg: String) -> Unit
    ) {
        GLog.d(TAG, "reqSharedAlbumList call， index = $index")
        val requestData = QuerySharedAlbumListRequest(page, pageSession, index)
        SharedAlbumHttpManager.instance.create(ISharedAlbumService::class.java)
            .querySharedAlbumList(requestData)
            .executeExt({ result ->
                //当请求列表数据且是首次加载时，必须保证数据和接口组包一致
                if (pageSession.isEmpty() && index == 0) {
                    // Only the first page, with an empty session and index 0, clears the table, so
                    // later pages append to it.
                    deleteAllAlbum()
                }
                // A response without an album list skips insertion but still reaches the success
                // callback.
                val netAlbumList = result?.album
                if (netAlbumList != null) {
                    // 查询缓存状态失败时直接返回，不插入数据也不回调
                    val isSuccess = fillThumbnailStatus(netAlbumList)
                    // The table has already been cleared for a first page at this point, so it
                    // stays empty when the cache check fails.
                    if (!isSuccess) {
                        return@executeExt
                    }
                    insertAlbumList(netAlbumList)
                }
                successCallback.invoke(result)
            }, errorCallback)
    }

    /**
     * 更新相册标题
     */
    fun updateAlbumTitle(albumId: String, title: String) {
        // Only the title column changes, on the row whose _id matches, using the same quote
        // escaping as deleteSharedAlbumById.
        UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(28)
            .setConvert { ContentValues().apply { put("title", title) } }
            .setWhere("_id" + " = " + "'${albumId.replace("'", "''")}'")
            .build()
            .exec()
    }
}
