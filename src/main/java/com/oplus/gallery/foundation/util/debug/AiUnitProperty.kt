/*
 * Exposes the AI unit debug switch as a callable Boolean.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_AIUNIT (system property debug.gallery.aiunit).
 */
object AiUnitProperty : () -> Boolean {

    /**
     * Each invoke reads the property; default false.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.aiunit", false)
}
