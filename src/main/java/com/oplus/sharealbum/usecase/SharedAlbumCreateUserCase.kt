/*
 * Runs a create or rename request for a shared album and reports to the callback either the mapped
 * server result or a timeout result with code -888. Each call sets finished to false and posts a
 * delayed message to a handler on the main looper. Whichever side first sets finished under the
 * instance lock, the request path or the handler, calls back, and the other side returns silently.
 * On success the local album list repository is updated before the callback runs.
 */
package com.oplus.sharealbum.usecase

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumResponse
import com.oplus.sharealbum.bean.ChangeSharedAlbumAttributeRequest
import com.oplus.sharealbum.bean.CreateSharedAlbumRequest
import com.oplus.sharealbum.bean.CreateSharedAlbumResponse
import com.oplus.sharealbum.helper.SharedAlbumListRepository
import com.oplus.sharealbum.net.ApiResponse
import com.oplus.sharealbum.net.SharedAlbumHttpManager
import com.oplus.sharealbum.net.callExt
import com.oplus.sharealbum.service.ISharedAlbumService

class SharedAlbumCreateUserCase(val callback: (ApiResponse<SharedAlbumResponse>) -> Unit) {

    /**
     * The check-and-set on this flag happens under the instance lock. It is volatile so that the
     * reset in create and update is seen by the main-thread handler.
     */
    @Volatile
    private var finished = false

    // Reports a timeout to the callback unless the request has already finished
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // The same lock as create and update, so the handler and a late server result cannot
            // both pass the finished check.
            synchronized(this@SharedAlbumCreateUserCase) {
                if (finished) {
                    return
                }
                finished = true
            }
            val res = ApiResponse<SharedAlbumResponse>()
            res.code = -888
            res.errMsg = "request is time out"
            callback(res)
        }
    }

    fun create(sharedAlbumTitle: String) {
        finished = false
        // The timeout fires 3000 ms after posting. callExt returns the response directly, so the
        // request runs on the calling thread. The timeout can only be handled while the main
        // looper is free.
        handler.sendEmptyMessageDelayed(MESSAGE_REQUEST_TIME_OUT, 3000)

        val response = SharedAlbumHttpManager.instance.create(ISharedAlbumService::class.java)
            .createSharedAlbum(CreateSharedAlbumRequest(sharedAlbumTitle)).callExt()
        // If the timeout has already reported, the late server result is dropped, including the
        // repository write.
        synchronized(this) {
            if (finished) {
                return
            }
            finished = true
        }
        handler.removeMessages(MESSAGE_REQUEST_TIME_OUT)

        val res = ApiResponse<SharedAlbumResponse>()
        res.code = response.code
        // The payload is cast to CreateSharedAlbumResponse and its album taken; a null payload
        // leaves data null.
        res.data = (response.data as CreateSharedAlbumResponse?)?.album
        res.errMsg = response.errMsg
        if (res.isSuccess) {
            res.data?.let {
                // Only a successful response that carries an album inserts that single album into
                // the local list.
                SharedAlbumListRepository().insertAlbumList(arrayListOf(it))
            }
        }
        callback(res)
    }

    fun update(res: SharedAlbumResponse, albumName: String) {
        finished = false
        handler.sendEmptyMessageDelayed(MESSAGE_REQUEST_TIME_OUT, 3000)

        val response = SharedAlbumHttpManager.instance.create(ISharedAlbumService::class.java)
            .changeSharedAlbumAttribute(ChangeSharedAlbumAttributeRequest(res.albumId ?: "", albumName)).callExt()
        synchronized(this) {
            if (finished) {
                return
            }
            finished = true
        }
        handler.removeMessages(MESSAGE_REQUEST_TIME_OUT)

        val response2 = ApiResponse<SharedAlbumResponse>()
        response2.code = response.code
        response2.errMsg = response.errMsg
        // The caller's object gets the new name before the success check, so it carries albumName
        // whatever the response code.
        res.albumName = albumName
        response2.data = res
        if (response2.isSuccess && response2.data != null) {
            res.albumId?.let {
                SharedAlbumListRepository().updateAlbumTitle(it, albumName)
            }
        }
        callback(response2)
    }

    private companion object {
        /**
         * This value serves as the message what; the 3000 ms delay passed with it is a separate
         * literal.
         */
        const val MESSAGE_REQUEST_TIME_OUT = 3000
    }
}
