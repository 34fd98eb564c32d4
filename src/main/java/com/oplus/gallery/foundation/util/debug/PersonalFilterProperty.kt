/*
 * Each invoke reads debug.gallery.personal.filter via GallerySystemProperties.getBoolean, with
 * false as the default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 表示打开个性化滤镜开关入口
 */
object PersonalFilterProperty : () -> Boolean {
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.personal.filter", false)
}
