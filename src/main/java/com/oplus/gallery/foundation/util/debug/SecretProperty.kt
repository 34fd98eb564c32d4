/*
 * Reads one debug switch through a callable object that returns a Boolean.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_SECRET (system property debug.gallery.secret).
 */
object SecretProperty : () -> Boolean {

    /**
     * Nothing is kept between calls; each invoke re-reads the property, defaulting to false.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.secret", false)
}
