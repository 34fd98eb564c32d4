/*
 * Computes eased animation progress from wall-clock time. updateStartTime begins a run, and
 * getProgress clamps elapsed time over duration to 0..1, ends the run at 1 and applies the
 * interpolator. startAtomicOperation can freeze the clock so several reads share one timestamp.
 */
package com.oplus.gallery.foundation.opengl.animator

import android.animation.TimeInterpolator

/**
 * A basic time-based animator handling progress computation and lifecycle.
 */
open class TimeAnimator(
    val interpolator: TimeInterpolator,
    val duration: Long,
    startTime: Long,
) {
    var running: Boolean = false
        private set
    var finish: Boolean = false
    var startTime: Long = startTime

    var timelocked: Boolean = false
    private var timelockStartTime = 0L

    fun endAnimation() {
        running = false
    }

    /**
     * Gets the current interpolated animation progress.
     *
     */
    fun getProgress(): Float {
        val animationTime = if (timelocked) {
            // Frozen timestamp captured by startAtomicOperation(true).
            timelockStartTime
        } else {
            System.currentTimeMillis()
        }
        val linearProgress = 1f.coerceAtMost(
            0f.coerceAtLeast(
                if (running) {
                    ((animationTime - startTime).toInt().toDouble() / duration).toFloat()
                } else {
                    // When not running, progress is full, so the end value is reported.
                    1f
                },
            ),
        )
        if (linearProgress == 1.0f) {
            running = false
            finish = true
        }

        return interpolator.getInterpolation(linearProgress)
    }

    public open fun startAtomicOperation(isInternal: Boolean) {
        if (isInternal) {
            timelockStartTime = System.currentTimeMillis()
        }
        timelocked = isInternal
    }

    override fun toString(): String {
        return super.toString() + " duration = " + duration + " \n startTime = " + startTime + " "
    }

    open fun updateStartTime() {
        running = true

        startTime = System.currentTimeMillis()
        finish = false
    }
}
