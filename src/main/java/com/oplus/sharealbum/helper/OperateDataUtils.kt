/*
 * Sends shared-album add and delete requests and converts local entities into the item form an add
 * request carries. Both backup methods first run the push-init check and then build a request
 * body. They create the service through SharedAlbumHttpManager and subscribe, passing success or
 * error straight to the caller's callback. localTransferServerUp produces the
 * QueryItemResponse.Item list that backupOnAdd accepts.
 */
package com.oplus.sharealbum.helper

import androidx.annotation.WorkerThread

import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity
import com.oplus.sharealbum.bean.QueryItemResponse
import com.oplus.sharealbum.bean.SharedAlbumAddItemRequest
import com.oplus.sharealbum.bean.SharedAlbumAddItemResponse
import com.oplus.sharealbum.bean.SharedAlbumDeleteItemRequest
import com.oplus.sharealbum.bean.SharedAlbumDeleteItemResponse
import com.oplus.sharealbum.callback.ISharedAlbumReqCallback
import com.oplus.sharealbum.net.BaseObserver
import com.oplus.sharealbum.net.SharedAlbumHttpManager
import com.oplus.sharealbum.service.ISharedAlbumService
import com.oplus.sharealbum.util.PushInitCheckUtils

import kotlin.jvm.JvmStatic

internal object OperateDataUtils {
    /**
     * The outcome arrives through the callback, not as a return value, and a success may carry a
     * null response.
     */
    @JvmStatic
    @WorkerThread
    fun backupOnAdd(albumId: String, start: Long, addItems: List<QueryItemResponse.Item>, sharedAlbumReqCallback: ISharedAlbumReqCallback<SharedAlbumAddItemResponse>) {
        // Runs before the request is built, so push setup is checked ahead of every add call.
        PushInitCheckUtils.checkPushInit()
        val requestData = SharedAlbumAddItemRequest(albumId = albumId, spaceId = "", addItems = addItems).apply {
            // The unique id joins albumId and start with no separator; for example, album "abc"
            // with start 42 gives "abc42".
            uniqueId = "${albumId}$start"
        }
        SharedAlbumHttpManager.instance.create(ISharedAlbumService::class.java).addItem(requestData)
            .subscribe(object : BaseObserver<SharedAlbumAddItemResponse>() {
                override fun success(response: SharedAlbumAddItemResponse?) {
                    sharedAlbumReqCallback.sharedAlbumReqResult(response)
                }

                override fun error(code: Int, msg: String?) {
                    sharedAlbumReqCallback.error(code, msg)
                }
            })
    }


    @JvmStatic
    @WorkerThread
    fun backupOnDelete(albumId: String, delGids: Set<String>, sharedAlbumReqCallback: ISharedAlbumReqCallback<SharedAlbumDeleteItemResponse>) {
        PushInitCheckUtils.checkPushInit()
        // The gids are sent as given; because they come in a Set, duplicates are already
        // collapsed.
        val requestData = SharedAlbumDeleteItemRequest(albumId = albumId, delGids = delGids)
        SharedAlbumHttpManager.instance.create(ISharedAlbumService::class.java).deleteItem(requestData)
            .subscribe(object : BaseObserver<SharedAlbumDeleteItemResponse>() {

                override fun success(response: SharedAlbumDeleteItemResponse?) {
                    sharedAlbumReqCallback.sharedAlbumReqResult(response)
                }

                override fun error(code: Int, msg: String?) {
                    sharedAlbumReqCallback.error(code, msg)
                }
            })
    }

    /**
     * Copies each entity into a server item in input order, one item per entity.
     */
    @JvmStatic
    fun localTransferServerUp(sharedAlbumList: List<SharedAlbumEntity>): List<QueryItemResponse.Item> {
        val itemList = mutableListOf<QueryItemResponse.Item>()
        when (sharedAlbumList.isNotEmpty()) {
            true -> {
                // Read once before the loop, so every item built in one call carries the same
                // uploadTime instead of a time of its own.
                val newTime = System.currentTimeMillis()
                sharedAlbumList.forEach {
                    // A null fileId is replaced by an empty string; apart from uploadTime, every
                    // other field is copied from the entity unchanged.
                    val item = QueryItemResponse.Item(
                        itemId = it.itemId,
                        globalId = it.globalId,
                        albumId = it.albumId,
                        userId = it.userId,
                        md5 = it.md5,
                        fileId = it.fileId ?: "",
                        filePath = it.filePath,
                        type = it.type,
                        duration = it.duration,
                        height = it.height,
                        width = it.width,
                        size = it.size,
                        check = it.check,
                        createTime = it.createTime,
                        uploadTime = newTime,
                        orientation = it.orientation,
                        checkPayload = it.checkPayload
                    )
                    itemList.add(item)
                }
            }

            else -> {
                // Empty input returns at once; both branches return the same list object.
                return itemList
            }
        }
        return itemList
    }
}
