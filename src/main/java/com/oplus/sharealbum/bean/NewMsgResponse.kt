/*
 * Reply with a new-content flag and an invite message count, defaulting to false and 0.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class NewMsgResponse(var hasNew: Boolean = false, var inviteMsgCount: Int = 0) {

    override fun toString(): String {
        return "NewMsgResponse(hasNew=$hasNew, inviteMsgCount=$inviteMsgCount)"
    }
}
