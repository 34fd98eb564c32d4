/*
 * Acts as a placeholder sink fixed at the default preview resolution that uses no frame content.
 * For each frame it receives, it logs a debug hint with the response code and then returns the
 * frame through the frame's status callback.
 */
package com.oplus.gallery.framework.abilities.editing.sink

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution

class DefaultEmptySink : IAvSink {

    private val resolution: AvResolution = AvResolution.DEFAULT_PREVIEW

    override val sinkType: IAvSink.AvSinkType
        get() = IAvSink.AvSinkType.EMPTY

    override val presentResolution: AvResolution
        get() = resolution

    override fun onFrameReceived(frame: IAvSink.Frame, responseCode: Int) {
        GLog.d(TAG) {
            "[onFrameReceived], Please provide the AvSink corresponding to the current config in SessionConfig !! responseCode = $responseCode"
        }
        // The status callback is optional. When it is set, it receives the request code and
        // texture id, with false as the third argument.
        frame.frameStatusCallback?.consumptionCompleted(frame.requestCode, frame.textureId, false)
    }

    override fun toString() = buildString {
        append("DefaultEmptySink")
        append("(presentResolution=")
        append(presentResolution)
        append(')')
    }

    companion object {
        private const val TAG = "DefaultEmptySink"
    }
}
