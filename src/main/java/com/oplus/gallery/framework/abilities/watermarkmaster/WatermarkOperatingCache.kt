/*
 * Records each operated style ID at most once in a plain list, which is searched linearly and kept
 * until clearAll.
 */
package com.oplus.gallery.framework.abilities.watermarkmaster

/**
 * 缓存已被操作过的水印样式ID
 */
object WatermarkOperatingCache {
    private val operatingStyleIds: MutableList<String> = mutableListOf()

    fun hasStyleBeenOperated(styleId: String): Boolean = operatingStyleIds.contains(styleId)

    fun cacheStyleOperating(styleId: String) {
        if (!hasStyleBeenOperated(styleId)) {
            operatingStyleIds.add(styleId)
        }
    }

    fun clearAll() {
        operatingStyleIds.clear()
    }
}
