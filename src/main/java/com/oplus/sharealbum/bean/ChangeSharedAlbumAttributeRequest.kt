/*
 * Request body with an album id and an album name, which Gson writes under atlasId and atlasName.
 * Both default to empty strings, so the class also gets a no-argument constructor.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChangeSharedAlbumAttributeRequest(
    @SerializedName("atlasId")
    var albumId: String = "",
    @SerializedName("atlasName")
    var albumName: String = ""
) : SharedAlbumRequest() {
    override fun toString(): String {
        return "ChangeSharedAlbumAttributeRequest(albumId=$albumId, albumName=$albumName)"
    }
}
