/*
 * Hands each preview frame and its response code to an optional caller-supplied callback, and
 * reports the supplied AvResolution as its resolution.
 */
package com.oplus.gallery.framework.abilities.editing.sink

import com.oplus.gallery.framework.abilities.editing.misc.AvResolution

class DefaultPreviewSink(
    private val avResolution: AvResolution,
    private val frameCallback: ((IAvSink.Frame, Int) -> Unit)? = null,
) : IPreviewSink {

    override val presentResolution: AvResolution
        get() = avResolution

    override val sinkType: IAvSink.AvSinkType
        get() = IAvSink.AvSinkType.PREVIEW

    /**
     * When frameCallback is null, this call does nothing.
     */
    override fun onFrameReceived(frame: IAvSink.Frame, responseCode: Int) {
        frameCallback?.invoke(frame, responseCode)
    }

    override fun toString() = buildString {
        append("DefaultPreviewSink")
        append("(presentResolution=")
        append(presentResolution)
        append(')')
    }

}
