/*
 * Feeds the shared-album metadata sync with local data and pushes added and deleted items to the
 * server, then applies the server's answer to local storage. The onGet methods read from
 * SharedDataProviderUtils: album ids, pending additions grouped by create time, and pending
 * deletions. onMetaDataBackupAdd and onMetaDataBackupDelete send a request and do all their local
 * writes inside the async callback. Failures are turned into a CloudKitSharedState and passed to
 * updateSyncState, which caches it per album in SharedSyncStatusManager.
 */
package com.oplus.sharealbum.sharedsync.metadata

import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.sharealbum.bean.SharedAlbumAddItemResponse
import com.oplus.sharealbum.bean.SharedAlbumDeleteItemResponse
import com.oplus.sharealbum.callback.ISharedAlbumReqCallback
import com.oplus.sharealbum.helper.OperateDataUtils
import com.oplus.sharealbum.helper.SharedAlbumListRepository
import com.oplus.sharealbum.helper.SharedDataProviderUtils
import com.oplus.sharealbum.state.CloudKitSharedState
import com.oplus.sharealbum.state.SharedSyncStatusManager

/**
 * 处理共享相册元数据同步
 *
 */
open class SharedAlbumMetaDataSync : ISharedAlbumMetaDataListener {

    companion object {
        private const val TAG = "SharedAlbumMetaDataSync"
    }

    override fun onGetAllAlbumGroup(): MutableList<String> {
        GLog.d(TAG, "onGetAllAlbumGroup")
        // Returns a new mutable copy, so callers can change it without touching the provider's
        // list.
        return SharedDataProviderUtils.getAllSharedAlbums().toMutableList()
    }

    //当前相册 创建时间 对应的媒体Item
    override fun onGetBackupAddList(albumId: String): MutableMap<Long, MutableList<SharedAlbumEntity>> {
        GLog.d(TAG, "onGetBackupAddList")
        val addListMap = mutableMapOf<Long, MutableList<SharedAlbumEntity>>()
        // Each value is a create time; it becomes both the query key for the items and the key in
        // the returned map.
        val ids = SharedDataProviderUtils.getCreateTimeById(albumId)
        ids.forEach { id ->
            val list = SharedDataProviderUtils.getNeedUploadMetaData(albumId, id)
            var metaDataItem: List<String?>
            //如果有fileId为空的数据，则不能进行元数据备份
            var canNotUpload = true
            if (list.isNotEmpty()) {
                metaDataItem = list.map { it.fileId }
                // The labelled run lets the first empty fileId leave the loop and skip the put.
                // For example, fileIds ["a", null] drop that create time, while ["a", "b"] keep
                // it; an empty item list is never added.
                run breaking@{
                    metaDataItem.forEach {
                        if (it.isNullOrEmpty()) {
                            canNotUpload = false
                            return@breaking
                        }
                    }
                    if (canNotUpload) {
                        addListMap[id] = list.toMutableList()
                    }
                }
            }
        }
        return addListMap
    }

    override fun onGetBackupDeleteList(albumId: String): MutableList<SharedAlbumEntity> {
        GLog.d(TAG, "onGetBackupDeleteList")
        return SharedDataProviderUtils.getNeedDeleteDataById(albumId).toMutableList()
    }

    override fun onMetaDataBackupAdd(albumId: String, createTime: Long, data: MutableList<SharedAlbumEntity>) {
        GLog.d(TAG, "onMetaDataBackupAdd albumId:$albumId, createTime:$createTime, data.size:${data.size}")
        // Local entities are converted to the server upload form before sending.
        val items = OperateDataUtils.localTransferServerUp(data)
        // Created outside the callback so the success branch can refresh the album list.
        val sharedAlbumListRepository = SharedAlbumListRepository()
        OperateDataUtils.backupOnAdd(albumId, createTime, items, object : ISharedAlbumReqCallback<SharedAlbumAddItemResponse> {
            override fun sharedAlbumReqResult(result: SharedAlbumAddItemResponse?) {
                // A null result is only logged; no sync state is written.
                if (result == null) {
                    GLog.e(TAG, "onMetaDataBackupAdd data == null")
                    return
                }
                if (result.matchIds != null) {
                    GLog.d(TAG, "onMetaDataBackupAdd success size:${result.matchIds.size}")
                    // Matched ids get their global id stored locally, then the shared album list
                    // is requested again; its outcome is only logged.
                    SharedDataProviderUtils.updateGlobalId(result.matchIds)
                    //after success, update
                    sharedAlbumListRepository.reqSharedAlbumList(20, "", 0,
                        {
                            GLog.d(TAG, "onMetaDataBackupAdd reqSharedAlbumList success")
                        },
                        { code, msg ->
                            GLog.e(TAG, "onMetaDataBackupAdd reqSharedAlbumList fail: code = $code, msg = $msg")
                        }
                    )
                }
                //清除fileId信息
                if (result.expireIds != null) {
                    GLog.e(TAG, "onMetaDataBackupAdd expireIds size:${result.expireIds.size}")
                    // Expired ids have their stored file id cleared locally.
                    SharedDataProviderUtils.clearFileId(result.expireIds)
                }
            }

            override fun error(code: Int, message: String?) {
                GLog.e(TAG, "onMetaDataBackupAdd code : $code  message: $message")
                // Code 360502 removes the uploaded data for these entities locally and writes no
                // sync state; 360401 on a family album gives NO_PERMISSION; any other code is
                // mapped through getByCode.
                if (360502 == code) {
                    GLog.e(TAG, "onMetaDataBackupAdd error code : $code")
                    SharedDataProviderUtils.deleteHasUploadData(albumId, data)
                } else if (360401 == code
                    && SharedDataProviderUtils.isFamilyAtlas(albumId)) {
                    updateSyncState(albumId, true, CloudKitSharedState.NO_PERMISSION)
                } else {
                    updateSyncState(albumId, true, CloudKitSharedState.getByCode(code))
                }
            }

        })
    }

    override fun onMetaDataBackupDelete(albumId: String, data: MutableList<SharedAlbumEntity>) {
        GLog.d(TAG, "onMetaDataBackupDelete albumId = $albumId, data.size = ${data.size}")
        // A null global id becomes an empty string, and the set removes duplicates, so several
        // items without a global id collapse into one "" entry.
        val deleteSet = data.map { item ->
            item.globalId ?: ""
        }.toMutableSet()
        // deleteSet is shared with the callback, which narrows it to the ids really deleted.
        OperateDataUtils.backupOnDelete(albumId, deleteSet, object : ISharedAlbumReqCallback<SharedAlbumDeleteItemResponse> {
            override fun sharedAlbumReqResult(result: SharedAlbumDeleteItemResponse?) {
                if (result != null) {
                    //有权限错误，取消待删除状态
                    if (result.authFails.isNotEmpty()) {
                        GLog.e(TAG, "backupOnDelete authFails size:${result.authFails.size}")
                        deleteSet.removeAll(result.authFails.toSet())
                        SharedDataProviderUtils.cancelToBeDel(albumId, result.authFails)
                    }
                    //删除失败的数据不删除本地数据
                    if (result.failIds.isNotEmpty()) {
                        GLog.e(TAG, "backupOnDelete failIds size:${result.failIds.size}")
                        deleteSet.removeAll(result.failIds.toSet())
                    }
                }
                // With a null result nothing is removed, so the whole set is deleted locally.
                // Example: set {a, b, c}, authFails [a], failIds [c] leaves only b deleted.
                if (deleteSet.isNotEmpty()) {
                    GLog.d(TAG, "backupOnDelete success size:${deleteSet.size}")
                    SharedDataProviderUtils.deleteLocalData(albumId, deleteSet)
                }
            }

            override fun error(code: Int, message: String?) {
                GLog.e(TAG, "backupOnDelete code : $code  message: $message")
                // On 360401 every pending delete is cancelled; unlike the add path, every error
                // code writes a sync state.
                if (360401 == code) {
                    SharedDataProviderUtils.cancelToBeDel(albumId, deleteSet.toList())
                }
                updateSyncState(albumId, true, CloudKitSharedState.getByCode(code))
            }
        })
    }

    /**
     * Both callers here pass isMetaData as true.
     */
    override fun updateSyncState(albumId: String, isMetaData: Boolean, result: CloudKitSharedState) {
        GLog.d(TAG, "updateSyncState albumId: $albumId result: $result")
        SharedSyncStatusManager.instance.putShareStateCache(albumId, isMetaData, result)
    }
}
