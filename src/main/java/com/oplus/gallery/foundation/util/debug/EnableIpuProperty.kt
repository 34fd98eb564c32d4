/*
 * Reads one Boolean debug switch through an object that callers invoke directly.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_ENABLE_IPU (system property debug.gallery.enable.ipu).
 */
object EnableIpuProperty : () -> Boolean {

    /**
     * Each call goes to GallerySystemProperties again; false is the fallback given.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.enable.ipu", false)
}
