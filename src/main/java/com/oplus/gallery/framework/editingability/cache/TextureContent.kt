/*
 * Describes a GPU texture by id, dimensions and color space; no pixels are held, so the bitmap
 * stays null and recycle leaves the texture alone. Its size is width times height, e.g. 1920 x
 * 1080 gives 2073600.
 */
package com.oplus.gallery.framework.editingability.cache

import android.graphics.Bitmap
import android.graphics.ColorSpace

internal class TextureContent(
    key: String,
    supportCache: Int,
    width: Int,
    height: Int,
    val textureId: Int,
    val colorSpace: ColorSpace
) : BaseContent(key, supportCache, width, height, width * height) {
    override val tag = "Cache#TextureContent"

    /**
     * An id of zero or below counts as recycled, since it names no texture.
     */
    override fun isRecycle(): Boolean = textureId <= 0

    override fun getContentSize() = size

    override fun recycle() {
        // do nothing
    }

    override val bitmap: Bitmap?
        get() = null

    override fun toString(): String = with(StringBuilder()) {
        append("TextureContent(hashCode=${this@TextureContent.hashCode()}")
        append(", key=$key, supportCache=$supportCache")
        append(", textureId=$textureId, size=$size")
        append(")")
        toString()
    }
}
