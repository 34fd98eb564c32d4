/*
 * Logs the end of a pen animation with its cancel flag and final value, ignoring the animation and
 * velocity.
 */
package com.oplus.aiunit.vision

import android.util.Log
import androidx.dynamicanimation.animation.DynamicAnimation

object PenAnimationEndListener : DynamicAnimation.OnAnimationEndListener {
    override fun onAnimationEnd(
        animation: DynamicAnimation<out DynamicAnimation<*>>,
        canceled: Boolean,
        value: Float,
        velocity: Float
    ) {
        Log.d("PAINT:AbsPenView", "animation end, cancel: $canceled, value: $value")
    }
}
