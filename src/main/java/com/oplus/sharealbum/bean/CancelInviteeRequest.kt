/*
 * Request body with the same shape as the add request: the album id goes out under atlasId, next
 * to a set of phones.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CancelInviteeRequest(
    @SerializedName("atlasId")
    var albumId: String,
    var phones: Set<String>
) : SharedAlbumRequest() {
    override fun toString(): String {
        return "CancelInviteeRequest(albumId=$albumId, phones=$phones)"
    }
}
