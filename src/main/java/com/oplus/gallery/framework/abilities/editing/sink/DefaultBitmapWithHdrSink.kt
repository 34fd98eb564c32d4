/*
 * Forwards each delivered bitmap and its HDR metadata frame to a caller-supplied callback, and
 * requests HDR output. The requested size and buffer count are reported as the resolution, and
 * frames passed to onFrameReceived are ignored.
 */
package com.oplus.gallery.framework.abilities.editing.sink

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution

class DefaultBitmapWithHdrSink(
    private val width: Int,
    private val height: Int,
    private val bufferCount: Int = 8,
    private val onBitmapReceive: (bitmap: Bitmap, frame: IAvSink.HdrMetadataFrame?) -> Unit = { _, _ -> Unit },
) : IBitmapSink {

    override val needHdr: Boolean
        get() = true

    override val presentResolution: AvResolution
        get() = AvResolution(width, height, bufferCount)

    // The width, height and texture id are dropped here, and the metadata frame may be null.
    override fun onBitmapReceived(bitmap: Bitmap, width: Int, height: Int, textureId: Int, hdrMetadataFrame: IAvSink.HdrMetadataFrame?) {
        onBitmapReceive(bitmap, hdrMetadataFrame)
    }

    override fun onFrameReceived(frame: IAvSink.Frame, responseCode: Int) = Unit

}
