/*
 * Gives the same IHeifDecodeFrame view of a decoded HEIF frame, but through the compat
 * HeifDecodeFrameNative wrapper built once at construction, to which every property and call is
 * forwarded.
 */
package com.oplus.gallery.addon.media

import android.graphics.ColorSpace
import android.view.Surface
import com.oplus.compat.media.OplusHeifConverterNative
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.media.OplusHeifConverter

/**
 * OplusHeifConverter.HeifDecodedFrame compat wrapper
 *
 * @param decodeFrame [OplusHeifConverter.HeifDecodedFrame] instance
 */
class HeifDecodeFrameImplCompat(decodeFrame: OplusHeifConverter.HeifDecodedFrame) : IHeifDecodeFrame() {
    private val nativeFrame = OplusHeifConverterNative.HeifDecodeFrameNative(decodeFrame)

    override val bufferId: Long
        get() = nativeFrame.mBufferId
    override var colorSpace: ColorSpace?
        get() = nativeFrame.mColorSpace
        set(value) {
            nativeFrame.mColorSpace = value
        }
    override val frameHeight: Int
        get() = nativeFrame.mFrameHeight
    override val frameWidth: Int
        get() = nativeFrame.mFrameWidth
    override val yuvData: ByteArray?
        get() = nativeFrame.mYuvData

    /**
     * UnSupportedApiVersionException from the compat layer is not caught here, so callers reading
     * isRecycled or calling recycle must handle it.
     */
    @get:Throws(UnSupportedApiVersionException::class)
    override val isRecycled: Boolean
        get() = nativeFrame.isRecycled

    @Throws(UnSupportedApiVersionException::class)
    override fun recycle() {
        nativeFrame.recycle()
    }

    /**
     * Only surface and checkSurface are forwarded; the colorSpace argument is not passed on.
     */
    override fun render(surface: Surface, checkSurface: Boolean, colorSpace: ColorSpace?) {
        nativeFrame.render(surface, checkSurface)
    }
}
