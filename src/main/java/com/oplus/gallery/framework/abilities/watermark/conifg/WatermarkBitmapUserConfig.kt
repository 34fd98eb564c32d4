/*
 * Holds one user-edited bitmap layer of a watermark style, with its direction, optional overlay
 * text settings and element list, all stored through Java serialization.
 */
package com.oplus.gallery.framework.abilities.watermark.conifg

import java.io.Serializable

class WatermarkBitmapUserConfig : Serializable {
    var direction = 0

    var overlayCompositeUserConfig: WatermarkCompositeUserConfig? = null

    var elements: MutableList<WatermarkElementUserConfig>? = null

    override fun toString(): String =
        "WatermarkBitmapUserConfig(direction=$direction, overlayCompositeUserConfig=$overlayCompositeUserConfig," +
            " elements=$elements)"

    companion object {
        private const val serialVersionUID = 1L
    }
}
