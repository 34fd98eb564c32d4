/*
 * Reads the boolean system property debug.bitmap.requester.cache.close as a no-argument flag,
 * passing false as the default.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

object CacheCloseDebugFlag : () -> Boolean {
    override fun invoke(): Boolean {
        return GallerySystemProperties.getBoolean("debug.bitmap.requester.cache.close", false)
    }
}
