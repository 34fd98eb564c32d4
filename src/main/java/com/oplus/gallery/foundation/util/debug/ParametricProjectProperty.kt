/*
 * Each invoke reads debug.gallery.parametric.project via GallerySystemProperties.getBoolean, with
 * false as the default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 表示是否开启参数化工程
 */
object ParametricProjectProperty : () -> Boolean {
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.parametric.project", false)
}
