/*
 * Carries an album's member list, which may be null rather than empty.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class QueryMemberResponse(
    var members: List<Member>?
)
