/*
 * Exposes the aihd debug switch as a callable Boolean object.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_AIHD (system property debug.gallery.aihd).
 */
object AihdProperty : () -> Boolean {

    /**
     * Each call reads the property, default false.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.aihd", false)
}
