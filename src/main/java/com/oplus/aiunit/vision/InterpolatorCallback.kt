package com.oplus.aiunit.vision

import android.view.animation.Interpolator

/**
 * Interpolator backed by a function.
 */
class InterpolatorCallback(val callback: (Float) -> Float, val type: Int) : Interpolator {
    override fun getInterpolation(f: Float): Float {
        // Every type returns callback(f): the owners' adapters (CShotPhotoSlotLoadingProxy's
        // DefaultScaleRotateProvider kinds, no file) only adapt the function to an Interpolator.
        return when (type) {
            0 -> callback(f)
            1 -> callback(f)
            2 -> callback(f)
            3 -> callback(f)
            4 -> callback(f)
            5 -> callback(f)
            6 -> callback(f)
            7 -> callback(f)
            else -> callback(f)
        }
    }
}
