/*
 * Path interpolator with fixed cubic Bézier control points.
 */
package com.oplus.gallery.business_lib.timeline.animation

import android.view.animation.PathInterpolator

class FastInSlowOutInterpolator :
    PathInterpolator(CONTROL_X1, CONTROL_Y1, CONTROL_X2, CONTROL_Y2) {

    companion object {
        const val CONTROL_X1 = 0.17f
        const val CONTROL_Y1 = 0.17f
        const val CONTROL_X2 = 0.1f
        const val CONTROL_Y2 = 1.0f
    }
}
