/*
 * Models one page of a shared-album item query as Gson reads it: the paging fields place the page
 * within the full result, and items holds each item's metadata. Every parameter has a default, so
 * JSON fields that are missing keep those defaults.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueryItemResponse(
    var pageSize: Int = 0,
    var allCount: Int = 0,
    var complete: Boolean = false,
    var pageSession: String = "",
    var index: Int = 0,
    var items: List<Item>? = emptyList(),
) {
    @Keep
    data class Item(
        var itemId: String = "",
        var globalId: String? = "",
        @SerializedName("atlasId")
        var albumId: String? = "",
        var userId: String? = "",
        var md5: String? = "",
        var fileId: String? = "",
        var filePath: String? = "",
        var type: Int = 0,
        var duration: Long = 0,
        var height: Long = 0,
        var width: Long = 0,
        var size: Int = 0,
        var check: Int = 0,
        var createTime: Long = 0,
        var uploadTime: Long = 0,
        var orientation: Int = 0,
        val checkPayload: String? = null,
    )
}
