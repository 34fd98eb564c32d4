/*
 * Reads the integer system property debug.bitmap.requester.id, passing -1 as the default.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

object DebugRequesterId : () -> Int {
    override fun invoke(): Int {
        return GallerySystemProperties.getInt("debug.bitmap.requester.id", -1)
    }
}
