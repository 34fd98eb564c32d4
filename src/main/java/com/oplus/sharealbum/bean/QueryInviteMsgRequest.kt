/*
 * Request naming one album for its invite messages; albumId has no default and maps to JSON key
 * atlasId.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueryInviteMsgRequest(@SerializedName("atlasId")
                                 var albumId: String) : SharedAlbumRequest() {
    override fun toString(): String {
        return "QueryInviteMsgRequest(albumId=$albumId)"
    }
}
