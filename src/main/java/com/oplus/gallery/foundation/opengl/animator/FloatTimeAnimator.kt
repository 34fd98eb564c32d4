/*
 * Animates one float from a start value to an end value using the inherited eased progress.
 */
package com.oplus.gallery.foundation.opengl.animator

import android.animation.TimeInterpolator

class FloatTimeAnimator(interpolator: TimeInterpolator, duration: Long, startTime: Long) : TimeAnimator(interpolator, duration, startTime) {

    private var startF: Float = 0f

    private var endF: Float = 0f

    val value: Float
        get() {
            // With start 2, end 6 and progress 0.25 this yields 3.
            val value = startF + (endF - startF) * getProgress()
            return value
        }

    fun setStartEnd(start: Float, end: Float) {
        this.startF = start
        this.endF = end
        // Only clears finish; running stays unchanged until updateStartTime.
        this.finish = false
    }

    override fun toString(): String {
        return super.toString() + " \n startF = " + startF + " \n endF = " + endF;
    }
}
