/*
 * Holds one shared album member as a serializable data class.
 */
package com.oplus.gallery.business_lib.sharedalbum

import androidx.annotation.Keep
import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import java.io.Serializable

@Keep
data class SharedAlbumUserResponse(
    var userId: String? = null,
    var userName: String? = null,
    var phone: String? = null,
    var image: String? = null
) : Serializable {

    /**
     * Replaces the generated data class toString so userName is masked; phone and image are
     * printed as they are.
     */
    override fun toString(): String {
        return "SharedAlbumUserResponse{userId='$userId', userName='${DisplayNameMask.mask(userName)}', " +
            "phone='$phone', image='$image'}"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
