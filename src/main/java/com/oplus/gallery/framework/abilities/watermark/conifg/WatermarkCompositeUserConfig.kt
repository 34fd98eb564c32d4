/*
 * Serializable pair of nullable overlay text position and size, both starting at 0, nested inside
 * a bitmap layer config.
 */
package com.oplus.gallery.framework.abilities.watermark.conifg

import java.io.Serializable

class WatermarkCompositeUserConfig : Serializable {
    var textPosition: Int? = 0

    var textSize: Int? = 0

    override fun toString(): String = "WatermarkCompositeUserConfig(textPosition=$textPosition, textSize=$textSize)"

    companion object {
        private const val serialVersionUID = 1L
    }
}
