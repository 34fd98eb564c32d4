/*
 * Reads a Boolean debug switch through an object typed as () -> Boolean.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_DISPLAY_10BIT (system property debug.gallery.display.10bit).
 */
object Display10BitProperty : () -> Boolean {

    /**
     * No value is kept between calls; the reader is asked each time, defaulting to false.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.display.10bit", false)
}
