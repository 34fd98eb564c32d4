/*
 * Pairs a user with a role code; the role defaults to member, not owner.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class Member(var user: User? = null, var role: Int = TYPE_ROLE_MEMBER) {
    companion object {
        const val TYPE_ROLE_OWNER = 1
        const val TYPE_ROLE_MEMBER = 2
    }

    override fun toString(): String {
        return "Member(user=$user, role=$role)"
    }
}
