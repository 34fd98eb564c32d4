/*
 * Request body naming item gids to delete; albumId is serialized as atlasId, and a Set holds each
 * gid once.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SharedAlbumDeleteItemRequest(
    @SerializedName("atlasId") val albumId: String,
    val delGids: Set<String>,
) : SharedAlbumRequest()
