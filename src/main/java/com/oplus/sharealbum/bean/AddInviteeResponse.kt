/*
 * Response data made of nullable sets named fails, invalids and members plus a self string; any of
 * them may be null.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class AddInviteeResponse(
    var fails: Set<String>?,
    var invalids: Set<String>?,
    var members: Set<String>?,
    var self: String?
) {
    override fun toString(): String {
        return "AddInviteeResponse(fails=$fails, invalids=$invalids, members=$members, self=$self)"
    }
}
