/*
 * An Int function object whose invoke reads debug.gallery.image.quality.enhance.algo.code through
 * GallerySystemProperties.getInt, falling back to -1.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 画质增强的算法类型，未设置时为 -1
 */
object ImageQualityEnhanceAlgoCodeProperty : () -> Int {
    override fun invoke(): Int = GallerySystemProperties.getInt("debug.gallery.image.quality.enhance.algo.code", -1)
}
