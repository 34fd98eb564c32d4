/*
 * Passes each bitmap given to onReceived, with its frame and index, to a caller-supplied callback,
 * and reports the supplied AvResolution as its resolution. Frames passed to onFrameReceived are
 * ignored.
 */
package com.oplus.gallery.framework.abilities.editing.sink

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution

class DefaultOutputSink(
    private val avResolution: AvResolution,
    onReceived: (bitmap: Bitmap, frame: IAvSink.Frame, index: Int) -> Unit = { _, _, _ -> Unit },
) : IOutputSink {

    // The constructor lambda is kept here so onReceived can call it. Its default does nothing.
    private val receivedCallback = onReceived

    override val presentResolution: AvResolution
        get() = avResolution

    override fun onReceived(bitmap: Bitmap, frame: IAvSink.Frame, index: Int) {
        receivedCallback(bitmap, frame, index)
    }

    override fun onFrameReceived(frame: IAvSink.Frame, responseCode: Int) = Unit

    override fun toString() = buildString {
        append("DefaultOutputSink")
        append("(presentResolution=")
        append(presentResolution)
        append(')')
    }

}
