/*
 * Request with an album ID, a page session string and an index; these default to empty strings and
 * 0.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueryItemRequest(
        @SerializedName("atlasId")
        var albumId: String = "",
        var pageSession: String = "",
        var index: Int = 0) : SharedAlbumRequest() {
    override fun toString(): String {
        return "QueryItemRequest(albumId=$albumId, pageSession=$pageSession, index=$index)"
    }
}
