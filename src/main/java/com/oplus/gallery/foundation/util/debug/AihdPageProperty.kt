/*
 * Exposes the aihd page debug switch as a callable Boolean object.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_AIHD_PAGE (system property debug.gallery.aihd.page).
 */
object AihdPageProperty : () -> Boolean {

    /**
     * Each invoke reads it again; default false.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.aihd.page", false)
}
