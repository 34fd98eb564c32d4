package com.oplus.gallery.foundation.opengl.animator

import android.animation.TimeInterpolator
import com.oplus.gallery.foundation.opengl.transform.Vector

class VectorsTimeAnimator(interpolator: TimeInterpolator, duration: Long, startTime: Long) : TimeAnimator(interpolator, duration, startTime) {

    /**
     * Used to calculate the percent change of the animation progress
     */
    private var lastProgress: Float = 0.toFloat()

    /**
     * Step progress kept while the animator is timelocked; cleared by [startAtomicOperation].
     */
    private var lockedProgress: Float? = null

    /**
     * Start values, paired by index with [endList].
     */
    val startList = ArrayList<Vector>()

    /**
     * End values, paired by index with [startList].
     */
    val endList = ArrayList<Vector>()

    override fun startAtomicOperation(isInternal: Boolean) {
        super.startAtomicOperation(isInternal)
        lockedProgress = null
    }

    /**
     * Restarts the animation and resets the step progress.
     */
    override fun updateStartTime() {
        super.updateStartTime()
        // Otherwise a finished run's lastProgress of 1 would make every later step 1.
        lastProgress = 0f
    }

    fun getGradientValue(idx: Int): Vector? {
        // An index past either list returns null instead of throwing.
        if (startList.size > idx && endList.size > idx) {
            val start = startList[idx]
            val end = endList[idx]
            return getGradientValue(start, end)
        }
        return null
    }

    var interpolatorMode = true

    fun computeStepProgress(): Float {
        val progress = getProgress()
        // Fraction of the remaining span covered since the last call. E.g. last 0.5 and now 0.75
        // give (0.75-0.5)/(1-0.5) = 0.5.
        val stepProgress =
            if (!(progress >= 1f) && !(lastProgress >= 1f)) (progress - lastProgress) / (1f - lastProgress) else 1f
        // Every call advances lastProgress, so a second call in the same frame yields a smaller
        // step.
        lastProgress = progress
        return stepProgress
    }

    fun getGradientValue(startValue: Vector, endValue: Vector): Vector {
        val itemValue = if (interpolatorMode) {
            if (timelocked) {
                // Computed once per lock, so every vector in one operation gets the same step.
                if (lockedProgress == null) {
                    lockedProgress = computeStepProgress()
                }
                Vector.diffSmooth(startValue, endValue, null, lockedProgress ?: 1f)!!
            } else {
                Vector.diffSmooth(startValue, endValue, null, computeStepProgress())!!
            }
        } else {
            Vector.diffSmooth(startValue, endValue, null)!!
        }
        return itemValue
    }
}
