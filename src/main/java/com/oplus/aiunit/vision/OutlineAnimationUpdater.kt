/*
 * Animation listener that moves a shared right edge from startRight by distance times the animated
 * fraction and refreshes the view outline.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * 按动画进度更新右边界并刷新View轮廓
 */
class OutlineAnimationUpdater(
    private val newRight: Ref.IntRef,
    private val startRight: Int,
    private val distance: Int,
    private val v: View
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // For example, 100 + 50 × 0.5 gives 125; toInt truncates any fraction.
        newRight.element =
            (startRight + distance * animation.animatedFraction).toInt()
        v.invalidateOutline()
    }
}
