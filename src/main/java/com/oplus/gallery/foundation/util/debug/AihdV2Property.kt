/*
 * Exposes the aihd v2 debug switch as a callable Boolean.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_AIHD_V2 (system property debug.gallery.aihd.v2).
 */
object AihdV2Property : () -> Boolean {

    /**
     * Read on each call; default is false.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.aihd.v2", false)
}
