/*
 * Reads debug.gallery.image.quality.enhance.algo.specific.code with getInt on each invoke. Its
 * default of -1 matches the general algorithm-code property.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 画质增强具体某个算法的类型
 */
object ImageQualityEnhanceSpecificAlgoCodeProperty : () -> Int {
    override fun invoke(): Int =
        GallerySystemProperties.getInt("debug.gallery.image.quality.enhance.algo.specific.code", -1)
}
