/*
 * Request body pairing an album id, which Gson writes under the JSON key atlasId, with a set of
 * phone numbers.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AddInviteeRequest(
    @SerializedName("atlasId")
    var albumId: String,
    var phones: Set<String>
) : SharedAlbumRequest() {
    override fun toString(): String {
        return "AddInviteeRequest(albumId=$albumId, phones=$phones)"
    }
}
