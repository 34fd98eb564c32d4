/*
 * Fetches one page of items for a shared album and returns the ApiResponse unchanged. The page is
 * selected by the pageSession and endTs values, which are passed through in QueryItemRequest.
 */
package com.oplus.sharealbum.usecase

import com.oplus.sharealbum.bean.QueryItemRequest
import com.oplus.sharealbum.bean.QueryItemResponse
import com.oplus.sharealbum.net.ApiResponse
import com.oplus.sharealbum.net.SharedAlbumHttpManager
import com.oplus.sharealbum.net.callExt
import com.oplus.sharealbum.service.ISharedAlbumService

class SharedAlbumTimelineUseCase {

    fun fetch(albumId: String, endTs: Int, pageSession: String): ApiResponse<QueryItemResponse> {
        // The request takes pageSession before endTs, the reverse of fetch's parameter order.
        val req = QueryItemRequest(albumId, pageSession, endTs)
        val res = SharedAlbumHttpManager.instance.create(ISharedAlbumService::class.java)
            .queryItem(req).callExt()
        return res
    }
}
