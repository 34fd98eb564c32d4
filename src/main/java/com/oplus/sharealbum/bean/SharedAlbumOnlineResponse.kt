/*
 * Carries a single boolean flag that is true unless JSON sets it.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class SharedAlbumOnlineResponse(
    var flag: Boolean = true,
)
