/*
 * Being a () -> Boolean, it is called as PrivacyWatermarkSwitchProperty(). Each call reads
 * debug.gallery.privacy.watermark.switcher, with default false.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 是否开启隐私水印功能
 */
object PrivacyWatermarkSwitchProperty : () -> Boolean {
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.privacy.watermark.switcher", false)
}
