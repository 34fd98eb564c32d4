/*
 * Holds one decoded frame, usually a Bitmap, plus a YUV marker and an optional renderer; size and
 * color info follow the Bitmap when one is set and fall back to stored values otherwise.
 */
package com.oplus.gallery.standard_lib.codec

import android.graphics.Bitmap
import android.graphics.ColorSpace
import com.oplus.gallery.foundation.opengl.renderer.NativeRenderer
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 图像数据定义
 */
open class ImageData() {
    open val colorSpace: ColorSpace?
    get() {
        if (bitmap?.isRecycled == true) {
            GLog.w(javaClass.name, "getColorSpace(): bitmap is recycled")
        }
        return bitmap?.let {
            if (it.isRecycled) {
                null
            } else {
                it.colorSpace
            }
        }
    }

    open val config: Bitmap.Config?
    get() = bitmap?.config

    var isYuv: Boolean = false

    var renderer: NativeRenderer? = null

    open fun isRecycled(): Boolean {
        return bitmap?.isRecycled ?: false
    }

    open fun recycle() {
    }

    /**
     * A non-null bitmap clears isYuv and copies its size; null keeps the old stored size.
     */
    var bitmap: Bitmap? = null
        set(value) {
            field = value
            if (field != null) {
                isYuv = false
                frameWidth = field?.width ?: 0
                frameHeight = field?.height ?: 0
            }
        }

    constructor(bitmap: Bitmap?) : this() {
        // Runs after the property initializers, so the copied size is not reset to zero.
        this.bitmap = bitmap
    }

    // 有Bitmap时以Bitmap的尺寸为准
    var frameWidth: Int = 0
    get() = bitmap?.width ?: field

    var frameHeight: Int = 0
    get() = bitmap?.height ?: field
}
