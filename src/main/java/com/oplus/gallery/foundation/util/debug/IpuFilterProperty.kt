/*
 * Reads a Boolean debug switch through an object typed as () -> Boolean.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_IPU_FILTER (system property debug.gallery.ipu.filter).
 */
object IpuFilterProperty : () -> Boolean {

    /**
     * Nothing is stored between calls; each invoke reads the property, defaulting to false.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.ipu.filter", false)
}
