package com.oplus.aiunit.vision

import android.view.animation.Interpolator
import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPhotoSlotLoadingProxy

/**
 * Interpolator backed by a function; [type] 0 to 2 route through the cshot easing helpers.
 */
class InterpolatorCallback(val callback: (Float) -> Float, val type: Int) : Interpolator {
    override fun getInterpolation(f: Float): Float {
        // Types 0 to 2 wrap the callback in an easing helper; every other type, including unknown
        // ones, returns callback(f) directly.
        return when (type) {
            0 -> CShotPhotoSlotLoadingProxy.DefaultScaleRotateProvider.easeIn(callback, f)
            1 -> CShotPhotoSlotLoadingProxy.DefaultScaleRotateProvider.easeOut(callback, f)
            2 -> CShotPhotoSlotLoadingProxy.DefaultScaleRotateProvider.easeInOut(callback, f)
            3 -> callback(f)
            4 -> callback(f)
            5 -> callback(f)
            6 -> callback(f)
            7 -> callback(f)
            else -> callback(f)
        }
    }
}
