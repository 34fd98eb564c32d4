/*
 * Makes a debug switch callable as a () -> Boolean object, read by invoking it.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_SPRING_FESTIVAL_WATERMARK (system property debug.gallery.spring.festival.watermark).
 */
object SpringFestivalWatermarkProperty : () -> Boolean {

    /**
     * The property is queried on every call rather than held, with false passed as the default.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.spring.festival.watermark", false)
}
