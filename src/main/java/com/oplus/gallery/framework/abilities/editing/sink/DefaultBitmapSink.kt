/*
 * Forwards each bitmap given to onBitmapReceived, with its width, height and texture id, to a
 * caller-supplied callback, and drops the HDR metadata. Frames passed to onFrameReceived are
 * ignored, HDR output is not requested, and the requested size and buffer count are reported as
 * the resolution.
 */
package com.oplus.gallery.framework.abilities.editing.sink

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution

class DefaultBitmapSink(
    private val width: Int,
    private val height: Int,
    private val bufferCount: Int = 8,
    private val onBitmapReceive: (bitmap: Bitmap, width: Int, height: Int, textureId: Int) -> Unit = { _, _, _, _ -> Unit },
) : IBitmapSink {

    override val needHdr: Boolean
        get() = false

    override val sinkType: IAvSink.AvSinkType
        get() = IAvSink.AvSinkType.BITMAP

    // A new AvResolution is built on each read, for example width 1080, height 1920 and the
    // default 8 buffers.
    override val presentResolution: AvResolution
        get() = AvResolution(width, height, bufferCount)

    override fun onBitmapReceived(bitmap: Bitmap, width: Int, height: Int, textureId: Int, hdrMetadataFrame: IAvSink.HdrMetadataFrame?) {
        onBitmapReceive(bitmap, width, height, textureId)
    }

    override fun onFrameReceived(frame: IAvSink.Frame, responseCode: Int) = Unit

    override fun toString() = buildString {
        append("DefaultBitmapSink")
        append("(presentResolution=")
        append(presentResolution)
        append(')')
    }

}
