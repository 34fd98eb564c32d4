/*
 * Wraps one optional filter description string, which defaults to empty.
 */
package com.oplus.gallery.framework.abilities.watermark.file

data class WatermarkFilterInfo(val info: String? = "") {
    override fun toString(): String = "WatermarkFilterInfo(info=$info)"
}
