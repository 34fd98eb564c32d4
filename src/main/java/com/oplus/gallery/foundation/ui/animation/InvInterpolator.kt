/*
 * Reflects a wrapped interpolator about the centre: input 0.2 yields 1 minus its value at 0.8.
 */
package com.oplus.gallery.foundation.ui.animation

import android.view.animation.BaseInterpolator

// 逆向取值插值器
class InvInterpolator(private val interpolator: BaseInterpolator) : BaseInterpolator() {
    override fun getInterpolation(input: Float): Float {
        return 1 - interpolator.getInterpolation(1 - input)
    }
}
