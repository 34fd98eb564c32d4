/*
 * Turns one system-property switch into a callable object that returns a Boolean.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_FIRST_PICTURE_COMPLETE (system property debug.gallery.first.picture.complete).
 */
object FirstPictureCompleteProperty : () -> Boolean {

    /**
     * No caching is done here; each invoke re-reads the property, with false as the fallback.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.first.picture.complete", false)
}
