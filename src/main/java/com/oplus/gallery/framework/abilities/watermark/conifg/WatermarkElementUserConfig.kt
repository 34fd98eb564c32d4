/*
 * Serializable per-element user settings matched by id, carrying text source, typed and AI text,
 * visibility and optional bitmap references; elements start visible with empty text.
 */
package com.oplus.gallery.framework.abilities.watermark.conifg

import java.io.Serializable

class WatermarkElementUserConfig : Serializable {
    var id: Int = 0

    var textSource: Int = 0

    var content: String = ""

    var aiContent: String = ""

    var visible: Boolean = true

    var bitmap: String? = null
    var bitmapResName: String? = null

    override fun toString(): String =
        "WatermarkElementUserConfig(id=$id, textSource=$textSource, content='$content', aiContent='" +
            "$aiContent', bitmap=$bitmap, bitmapResName=$bitmapResName, visible=$visible)"

    companion object {
        private const val serialVersionUID = 1L
    }
}
