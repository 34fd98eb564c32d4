/*
 * True when the board platform property equals msm8953 ignoring case, so "MSM8953" also matches.
 */
package com.oplus.gallery.foundation.util.systemcore

object Msm8953PlatformProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return "msm8953".equals(GallerySystemProperties.get(FeatureUtils.KEY_RO_BOARD_PLATFORM), true)
    }
}
