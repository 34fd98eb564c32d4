package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink

/**
 * Reports the frame as consumed so that its texture can be released.
 */
class FrameConsumedCallback(
    val frame: IAvSink.Frame,
    val responseCode: Int
) : (GLCanvas?) -> Unit {

    /**
     * The canvas is unused. With no status callback set, nothing is reported.
     */
    override fun invoke(canvas: GLCanvas?) {
        frame.frameStatusCallback?.consumptionCompleted(responseCode, frame.textureId)
    }
}
