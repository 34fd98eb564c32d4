/*
 * Abstract contract for a decoded HEIF frame: its YUV bytes, size, buffer index and color space,
 * plus recycling and rendering to a Surface.
 */
package com.oplus.gallery.addon.media

import android.graphics.ColorSpace
import android.view.Surface
import com.oplus.compat.utils.util.UnSupportedApiVersionException

abstract class IHeifDecodeFrame {
    abstract val bufferId: Long
    abstract var colorSpace: ColorSpace?
    abstract val frameHeight: Int
    abstract val frameWidth: Int
    abstract val yuvData: ByteArray?
    @get:Throws(UnSupportedApiVersionException::class)
    abstract val isRecycled: Boolean
    /**
     * Declared throws let Java callers catch UnSupportedApiVersionException from recycle and the
     * isRecycled getter.
     */
    @Throws(UnSupportedApiVersionException::class)
    abstract fun recycle()
    /**
     * Callers may omit space, which then defaults to null.
     */
    abstract fun render(surface: Surface, isRecycle: Boolean, space: ColorSpace? = null)
}
