/*
 * Holds one shared-album invitation for Gson: inviter, invitee, album, a status code and invite
 * time.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.util.mask.DisplayNameMask

@Keep
data class InviteMsg(var inviter: User? = null,
                     var invitee: User? = null,
                     @SerializedName("atlasId")
                     var albumId: String? = null,
                     @SerializedName("atlasName")
                     var albumName: String? = null,
                     var status: Int = 0,
                     var oldVersion: Int = 0,
                     var inviteTime: Long = 0) {
    /**
     * Status codes skip 6 to 9; expired is 10.
     */
    companion object {
        const val STATUS_INVITE_UNDETERMINED = 1 // 处理中
        const val STATUS_INVITE_ACCEPT = 2 // 已接受
        const val STATUS_INVITE_REFUSE = 3 // 已拒绝
        const val STATUS_INVITE_INVALID = 4 // 已失效
        const val STATUS_INVITE_FULL = 5 // 人数超上限
        const val STATUS_INVITE_EXPIRED = 10 // 已过期
    }

    /**
     * Only albumName passes through DisplayNameMask.mask; the other fields print unchanged.
     */
    override fun toString(): String {
        return "InviteMsg(inviter=$inviter, invitee=$invitee, albumId=$albumId, " +
                "albumName=${DisplayNameMask.mask(albumName)}, status=$status, inviteTime=$inviteTime, " +
                "oldVersion=$oldVersion)"
    }
}
