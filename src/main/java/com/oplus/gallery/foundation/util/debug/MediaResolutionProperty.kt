package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_MEDIA_RESOLUTION (system property debug.gallery.media.resolution).
 */
object MediaResolutionProperty : () -> Int {

    /**
     * Read on every invoke; defaults to 0 when the property is unset.
     */
    override fun invoke(): Int = GallerySystemProperties.getInt("debug.gallery.media.resolution", 0)
}
