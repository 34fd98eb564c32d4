/*
 * Reply with one album's invite messages; albumId maps to JSON key atlasId, and both fields
 * default to null.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueryInviteMsgResponse(@SerializedName("atlasId")
                                  var albumId: String? = null,
                                  var inviteMsgs: MutableList<InviteMsg>? = null) {
    override fun toString(): String {
        return "QueryInviteMsgResponse(albumId=$albumId, inviteMsgs=$inviteMsgs)"
    }
}
