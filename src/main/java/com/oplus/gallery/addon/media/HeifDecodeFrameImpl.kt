/*
 * Adapts a decoded HEIF frame to IHeifDecodeFrame by forwarding every property and call to the
 * wrapped HeifDecodedFrame, keeping no state of its own. Setting colorSpace writes through to that
 * frame, and recycle changes what isRecycled then reports.
 */
package com.oplus.gallery.addon.media

import android.graphics.ColorSpace
import android.view.Surface
import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.media.OplusHeifConverter

/**
 * OplusHeifConverter.HeifDecodedFrame wrapper
 */
class HeifDecodeFrameImpl(decodeFrame: OplusHeifConverter.HeifDecodedFrame) : IHeifDecodeFrame() {
    private val decodedFrame = decodeFrame

    override val bufferId: Long
        get() = decodedFrame.m_buffer_id
    override var colorSpace: ColorSpace?
        get() = decodedFrame.m_ColorSpace
        set(value) {
            decodedFrame.m_ColorSpace = value
        }
    override val frameHeight: Int
        get() = decodedFrame.m_frame_height
    override val frameWidth: Int
        get() = decodedFrame.m_frame_width
    override val yuvData: ByteArray?
        get() = decodedFrame.m_yuvdata

    override val isRecycled: Boolean
        get() = decodedFrame.isRecycled

    override fun recycle() {
        decodedFrame.recycle()
    }

    /**
     * The three-argument render is used only when colorSpace is non-null and
     * isShouldUseOSDKApi(27, 22) passes; otherwise the colorSpace argument is dropped and the
     * frame renders without it.
     */
    override fun render(surface: Surface, checkSurface: Boolean, colorSpace: ColorSpace?) {
        // Call the render method of the OplusHeifConverter.HeifDecodedFrame class with the given
        // parameters
        if (colorSpace != null && VersionHelper.isShouldUseOSDKApi(27, 22)) {
            // Call the render method with colorSpace parameter
            decodedFrame.render(surface, checkSurface, colorSpace)
        } else {
            // Call the render method without colorSpace parameter
            decodedFrame.render(surface, checkSurface)
        }
    }

    companion object
}
