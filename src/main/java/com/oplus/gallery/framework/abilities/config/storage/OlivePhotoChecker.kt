/*
 * Maps the DEBUG_OLIVE_PHOTO property to a Boolean, where only 1 gives true and -1 or any other
 * value gives false.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.debug.GProperty

internal val olivePhotoChecker: () -> Boolean = {
    val debugOlivePhoto = GProperty.DEBUG_OLIVE_PHOTO
    if (debugOlivePhoto == -1) {
        false
    } else {
        debugOlivePhoto == 1
    }
}
