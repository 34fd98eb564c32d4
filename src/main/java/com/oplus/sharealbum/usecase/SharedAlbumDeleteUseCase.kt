/*
 * Sends delete and quit requests for a shared album on the calling thread, logs the result and
 * returns only an integer code. Quitting returns the code 100000 instead of the server code when
 * the response payload's flag is true.
 */
package com.oplus.sharealbum.usecase

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.sharealbum.bean.ChangeSharedAlbumAttributeResponse
import com.oplus.sharealbum.bean.DeleteSharedAlbumRequest
import com.oplus.sharealbum.bean.QuitSharedAlbumRequest
import com.oplus.sharealbum.net.SharedAlbumHttpManager
import com.oplus.sharealbum.net.callExt
import com.oplus.sharealbum.service.ISharedAlbumService

class SharedAlbumDeleteUseCase {

    fun deleteSharedAlbum(albumId: String) : Int {
        val response = SharedAlbumHttpManager.instance.create(ISharedAlbumService::class.java)
            .deleteSharedAlbum(DeleteSharedAlbumRequest(albumId)).callExt()
        GLog.d(TAG, "deleteSharedAlbum code = ${response.code}")
        return response.code
    }

    fun quitSharedAlbum(albumId: String) : Int {
        val response = SharedAlbumHttpManager.instance.create(ISharedAlbumService::class.java)
            .exitSharedAlbum(QuitSharedAlbumRequest(albumId)).callExt()
        var code = response.code
        // A null payload, or a flag that is false or null, keeps the server's code.
        if ((response.data as ChangeSharedAlbumAttributeResponse?)?.flag == true) {
            code = 100000
        }
        GLog.d(TAG, "quitSharedAlbum code = $code")
        return code
    }

    private companion object {
        const val TAG = "SharedAlbumDeleteUseCase"
    }
}
