/*
 * Response data with one flag; its false default gives a no-argument constructor.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class ChangeSharedAlbumAttributeResponse(
    var flag: Boolean = false
) {
    override fun toString(): String {
        return "ChangeSharedAlbumAttributeResponse(flag=$flag)"
    }
}
