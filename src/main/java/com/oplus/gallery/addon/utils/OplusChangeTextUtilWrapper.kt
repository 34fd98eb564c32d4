package com.oplus.gallery.addon.utils

import com.garberex.appcompat.textutil.COUIChangeTextUtil

/**
 * Caps how far the system font scale may enlarge a text size, by level (G2 is the second cap).
 * The work is done by the UI library's COUIChangeTextUtil.
 */
object OplusChangeTextUtilWrapper {
    const val G2 = COUIChangeTextUtil.G2

    /**
     * The size (px) that [fontSize] (px, already scaled by [fontScale]) has once its scale is
     * capped at [level].
     */
    @JvmStatic
    fun getSuitableFontSize(fontSize: Number, fontScale: Float, level: Int): Float {
        return COUIChangeTextUtil.getSuitableFontSize(fontSize.toFloat(), fontScale, level)
    }
}
