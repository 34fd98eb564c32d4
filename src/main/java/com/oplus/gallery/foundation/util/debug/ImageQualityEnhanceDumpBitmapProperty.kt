/*
 * Reads one debug switch through a () -> Boolean object, so callers get the value by invoking it.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_IMAGE_QUALITY_ENHANCE_DUMP_BITMAP (system property debug.gallery.image.quality.enhance.dump.bitmap).
 */
object ImageQualityEnhanceDumpBitmapProperty : () -> Boolean {

    /**
     * The property is read on every invoke rather than held, with false passed as the default.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.image.quality.enhance.dump.bitmap", false)
}
