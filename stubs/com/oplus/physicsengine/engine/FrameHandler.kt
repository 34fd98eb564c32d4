// Stand-in for the outside physics engine's frame source: posts its frame callback to the
// Choreographer once per requested frame.
package com.oplus.physicsengine.engine

import android.view.Choreographer

open class FrameHandler(var frameCallback: Choreographer.FrameCallback? = null) {
    var isFrameRequested = false

    fun requestFrame() {
        val callback = frameCallback ?: return
        if (isFrameRequested) return
        isFrameRequested = true
        Choreographer.getInstance().postFrameCallback {
            isFrameRequested = false
            callback.doFrame(it)
        }
    }
}
