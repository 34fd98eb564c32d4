/*
 * Animation that, on each frame, passes updateCallback a value between start and end set by the
 * animation's interpolated time.
 */
package com.oplus.gallery.business_lib.template.editor.widget

import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * 用于动画属性值的平滑动画，避免跳变
 */
class FloatValueAnimation(
    var start: Float,
    var end: Float,
    val updateCallback: (Float) -> Unit
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        val factor: Float = interpolatedTime
        // For example, start 0, end 10 and interpolatedTime 0.3 give 3.
        val newValue = start + (end - start) * factor
        updateCallback(newValue)
    }
}
