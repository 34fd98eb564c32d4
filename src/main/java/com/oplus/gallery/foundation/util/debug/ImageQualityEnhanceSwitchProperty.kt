/*
 * Being a () -> Boolean, it is called as ImageQualityEnhanceSwitchProperty(). Each call reads
 * debug.gallery.image.quality.enhance.switcher, with default false.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 是否开启画质增强功能
 */
object ImageQualityEnhanceSwitchProperty : () -> Boolean {
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.image.quality.enhance.switcher", false)
}
