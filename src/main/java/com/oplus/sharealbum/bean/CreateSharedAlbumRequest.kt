/*
 * Request body with just the album name, written under atlasName and defaulting to an empty
 * string.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CreateSharedAlbumRequest(
    @SerializedName("atlasName")
    var albumName: String = ""
) : SharedAlbumRequest() {
    override fun toString(): String {
        return "CreateSharedAlbumRequest(albumName=$albumName)"
    }
}
