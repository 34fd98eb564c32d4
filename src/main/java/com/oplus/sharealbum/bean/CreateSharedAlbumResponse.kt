/*
 * Response data that wraps a SharedAlbumResponse read from the JSON key atlas; it defaults to
 * null, so it stays null when that key is missing.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumResponse

@Keep
data class CreateSharedAlbumResponse(
    @SerializedName("atlas")
    var album: SharedAlbumResponse? = null
) {
    override fun toString(): String {
        return "CreateSharedAlbumResponse(album=$album)"
    }
}
