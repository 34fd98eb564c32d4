/*
 * Reads one Boolean debug switch through an object that callers invoke directly.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_STREET_WATERMARK (system property debug.gallery.street.watermark).
 */
object StreetWatermarkProperty : () -> Boolean {

    /**
     * Each invoke reads the property again, with false given as the fallback.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.street.watermark", false)
}
