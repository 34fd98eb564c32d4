/*
 * Delays a frame callback by a given number of frames. A wrapper reposts itself each frame until a
 * counter reaches zero. The wrapper is stored on the DelayFrameCallback so that removal cancels
 * whichever frame is pending.
 */
package com.oplus.gallery.foundation.uikit.app

import android.view.Choreographer

public fun Choreographer.postDelayFrameCallback(delayFrames: Int, callback: DelayFrameCallback) {
    var frames = delayFrames
    val realCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // With delayFrames 3, the callback fires on the third frame. A value of zero or less
            // fires it on the first frame.
            if (--frames <= 0) {
                callback.doFrame(frameTimeNanos)
            } else {
                postFrameCallback(this)
            }
        }
    }
    postFrameCallback(realCallback)
    callback.postedFrameCallback = realCallback
}

public fun Choreographer.removeDelayFrameCallback(delay: DelayFrameCallback) {
    delay.postedFrameCallback?.let { removeFrameCallback(it) }
}
