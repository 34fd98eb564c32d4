/*
 * Request body for adding items to a shared album; Gson writes albumId under the JSON key atlasId.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SharedAlbumAddItemRequest(
    @SerializedName("atlasId") val albumId: String,
    val spaceId: String,
    val addItems: List<QueryItemResponse.Item>,
) : SharedAlbumRequest()
