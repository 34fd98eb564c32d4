/*
 * Names the album whose members are requested, serialized under the key atlasId.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueryMemberRequest(
    @SerializedName("atlasId")
    var albumId: String
): SharedAlbumRequest()
