/*
 * Each invoke reads debug.gallery.photo.gesture via GallerySystemProperties.getBoolean, with false
 * as the default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 大图手势功能开关
 */
object PhotoGestureProperty : () -> Boolean {
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.photo.gesture", false)
}
