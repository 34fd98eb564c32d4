/*
 * Animator listener that applies each animated Int value as the cloud sync tips height and reports
 * the change from the previous frame; lastValue and the direction flag live in Ref holders shared
 * with the caller.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.view.View
import com.oplus.gallery.timelinepage.header.TimeLineHeaderCloudSyncTipsContainer
import kotlin.jvm.internal.Ref

class CloudSyncTipsHeightAnimatorListener(
    private val isHideToShow: Ref.BooleanRef,
    private val lastValue: Ref.IntRef,
    private val maxHeight: Int,
    private val heightView: View?,
    private val container: TimeLineHeaderCloudSyncTipsContainer,
    private val tipsView: View?
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.getAnimatedValue() as Int
        if (isHideToShow.element) {
            // When showing, the height is capped at maxHeight, and later frames skip the resize
            // once the previous value has gone past it.
            if (lastValue.element <= maxHeight) {
                val height = maxHeight.coerceAtMost(animatedValue)
                (heightView?.layoutParams)?.height = height
                container.setViewHeight(tipsView, height)
            }
        } else {
            (heightView?.layoutParams)?.height = animatedValue
            container.setViewHeight(tipsView, animatedValue)
        }
        // Delta is previous minus current, so growing from 40 to 55 reports -15; frames with no
        // change are not reported.
        val delta = lastValue.element - animatedValue
        lastValue.element = animatedValue
        if (delta != 0) {
            container.onSyncViewChangeListener?.onHeadCloudSyncViewChanged(delta)
        }
    }
}
