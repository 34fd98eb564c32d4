/*
 * Response body; its fails id set is null when absent from JSON.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class DeleteInviteeResponse(var fails: MutableSet<String>?)
