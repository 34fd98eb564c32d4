/*
 * Holds one decoded HEIF frame as image data that can draw itself. Binding a frame wrapper copies
 * its size, YUV bytes and buffer id into the inherited fields and makes this object the renderer.
 * render then forwards to the wrapper, passing the frame's color space through colorSpaceAdjuster
 * when one is set. Recycling releases the wrapper at most once and then drops the reference.
 */
package com.oplus.gallery.standard_lib.codec.yuv.decoder

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.view.Surface

import com.oplus.gallery.addon.media.HeifDecodeFrameWrapper
import com.oplus.gallery.foundation.opengl.renderer.NativeRenderer
import com.oplus.gallery.standard_lib.codec.ImageData

class YuvData() : ImageData(), NativeRenderer {

    private var wrapper: HeifDecodeFrameWrapper? = null
    var bufferId = 0L
    var yuvData: ByteArray? = null

    var colorSpaceAdjuster: ((ColorSpace) -> ColorSpace)? = null

    constructor(wrapper: HeifDecodeFrameWrapper?) : this() {
        bindWrapper(wrapper)
    }

    /**
     * A null wrapper only clears the reference; isYuv, the sizes, yuvData, bufferId and renderer
     * keep their earlier values.
     */
    fun bindWrapper(wrapper: HeifDecodeFrameWrapper?) {
        this.wrapper = wrapper
        wrapper?.let {
            isYuv = true
            frameWidth = it.frameWidth
            frameHeight = it.frameHeight
            yuvData = it.yuvData
            bufferId = it.bufferId
            renderer = this
        }
    }

    fun finalize() {
        recycle()
    }

    /**
     * Falls back to sRGB when there is no wrapper or the wrapper has no color space.
     */
    override val colorSpace: ColorSpace?
        get() {
            if (wrapper?.colorSpace == null)
                return ColorSpace.get(ColorSpace.Named.SRGB)
            return wrapper?.colorSpace
        }

    override val config: Bitmap.Config?
        get() = null

    /**
     * Returns false when there is nothing to ask, such as a YUV instance whose wrapper was already
     * dropped by recycle.
     */
    override fun isRecycled(): Boolean {
        if (isYuv) {
            if (wrapper != null) {
                return wrapper!!.isRecycled
            }
        } else {
            bitmap?.let {
                return it.isRecycled
            }
        }
        return false
    }

    @Synchronized
    override fun recycle() {
        // The isRecycled check keeps a second recycle call from releasing the same wrapper again.
        if (wrapper != null && !wrapper!!.isRecycled) {
            wrapper!!.recycle()
        }
        bindWrapper(null)
    }

    override fun render(surface: Surface) {
        wrapper?.let {
            // True when the wrapper carries no yuvData array; the same flag goes to both render
            // calls below.
            val needResetShaderMatrix = (it.yuvData == null)
            it.colorSpace?.let { cs ->
                if (colorSpaceAdjuster != null) {
                    it.render(surface, needResetShaderMatrix, colorSpaceAdjuster!!.invoke(cs))
                    return
                }
            }
            it.render(surface, needResetShaderMatrix)
        }
    }

    companion object
}
