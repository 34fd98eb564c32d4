/*
 * Top-level serializable user settings for one watermark style, holding background fields and a
 * list of bitmap layers whose elements can be looked up by id.
 */
package com.oplus.gallery.framework.abilities.watermark.conifg

import java.io.Serializable

class WatermarkStyleUserConfig : Serializable {
    var styleId: String? = null

    var backgroundType = 0

    var backgroundColor: String? = null

    var bitmapUserConfigs: MutableList<WatermarkBitmapUserConfig>? = null

    /**
     * Scans layers then elements in order and returns the first id match, so the earliest
     * duplicate wins; null lists count as empty, and no match gives null.
     */
    fun getElementUserConfigById(elementId: Int): WatermarkElementUserConfig? {
        for (bitmapUserConfig in bitmapUserConfigs.orEmpty()) {
            for (elementUserConfig in bitmapUserConfig.elements.orEmpty()) {
                if (elementUserConfig.id == elementId) {
                    return elementUserConfig
                }
            }
        }
        return null
    }

    override fun toString(): String =
        "WatermarkStyleUserConfig(styleId=$styleId, backgroundType=$backgroundType, " +
            "backgroundColor=$backgroundColor, " + "bitmapUserConfigs=$bitmapUserConfigs)"

    companion object {
        private const val serialVersionUID = 1L
    }
}
