/*
 * Response data holding only a nullable set named fails, left null when it is absent.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class CancelInviteeResponse(
    var fails: Set<String>?
) {
    override fun toString(): String {
        return "CancelInviteeResponse(fails=$fails)"
    }
}
