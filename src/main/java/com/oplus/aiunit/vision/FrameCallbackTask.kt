/*
 * Choreographer frame callback that runs the owner's action when the frame arrives, and runs that
 * same action for any value of kind.
 */
package com.oplus.aiunit.vision

import android.view.Choreographer
import com.oplus.gallery.foundation.gstartup.CPUIdleDetector

internal class FrameCallbackTask(
    private val owner: CPUIdleDetector.IdleFrameCallback,
    private val kind: Int
) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        when (kind) {
            0 -> owner.action.invoke()
            else -> owner.action.invoke()
        }
    }
}
