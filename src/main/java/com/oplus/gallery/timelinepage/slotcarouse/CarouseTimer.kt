/*
 * Counts real frame time through Choreographer callbacks until the target from setTiming is
 * reached, then runs the stored action. It starts paused, so nothing is counted before resume;
 * pause drops the pending callback and clears the baseline so paused time is never added.
 */
package com.oplus.gallery.timelinepage.slotcarouse

import android.view.Choreographer

import com.oplus.gallery.foundation.util.debug.GLog

class CarouseTimer : Choreographer.FrameCallback {
    private var targetTimeMs = 0L
    private var elapsedMs = 0L
    private var lastFrameTimeMs = -1L
    private var completeAction: (() -> Unit)? = null
    private var paused = true

    override fun doFrame(frameTimeNanos: Long) {
        val curFrameTimeMs = frameTimeNanos / 1000000
        // The first frame after setTiming, pause or resetTiming only sets the baseline and adds 0
        // ms.
        if (lastFrameTimeMs == -1L) {
            lastFrameTimeMs = curFrameTimeMs
        }
        val elapsedTime = curFrameTimeMs - lastFrameTimeMs
        lastFrameTimeMs = curFrameTimeMs
        elapsedMs += elapsedTime
        // Reaching the target stops re-posting. After resetTiming the target is 0 and the action
        // is null, so the next frame ends counting without running anything.
        if (elapsedMs >= targetTimeMs) {
            completeAction?.invoke()
        } else if (!paused) {
            Choreographer.getInstance().removeFrameCallback(this)
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    fun pause() {
        paused = true
        Choreographer.getInstance().removeFrameCallback(this)
        lastFrameTimeMs = -1L
    }

    fun resetTiming() {
        GLog.d(TAG, "resetTiming.")
        targetTimeMs = 0L
        elapsedMs = 0L
        lastFrameTimeMs = -1L
        completeAction = null
    }

    fun resume() {
        paused = false
        Choreographer.getInstance().removeFrameCallback(this)
        Choreographer.getInstance().postFrameCallback(this)
    }

    fun setTiming(time: Long, completeAction: () -> Unit) {
        GLog.d(TAG, "setTiming. time=$time")
        targetTimeMs = time
        elapsedMs = 0L
        lastFrameTimeMs = -1L
        this.completeAction = completeAction
        // While running, the new count starts on the next frame; while paused it waits for resume.
        if (!paused) {
            Choreographer.getInstance().removeFrameCallback(this)
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    companion object {
        private const val TAG = "Timer"
    }
}
