/*
 * Copies one animation frame's scale, brightness, alpha and black-alpha values into the shared
 * feedback helper. It then applies scale and alpha to the helper's holder when each is enabled,
 * and forwards a progress ratio to the helper's listener. The animator must define holders under
 * the four names read here, or the Float cast fails.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper

class FeedbackAnimatorUpdateListener(
    private val feedbackHelper: FeedbackAnimatorHelper,
    private val targetValue: Float,
    private val startValue: Float,
    private val reverse: Boolean
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        feedbackHelper.scale = animation!!.getAnimatedValue("scaleHolder") as Float
        feedbackHelper.brightnessValue =
            animation.getAnimatedValue("brightnessHolder") as Float
        feedbackHelper.currentAlpha = animation.getAnimatedValue("alphaHolder") as Float
        feedbackHelper.currentBlackAlpha =
            animation.getAnimatedValue("blackAlphaHolder") as Float
        if (feedbackHelper.scaleAnimEnable) {
            feedbackHelper.applyScale(
                feedbackHelper.scale,
                feedbackHelper.holder,
                feedbackHelper.pressedScale
            )
        }
        if (feedbackHelper.alphaAnimEnable) {
            feedbackHelper.applyAlpha(feedbackHelper.currentAlpha, feedbackHelper.holder)
        }
        // A zero target skips the recompute, so the listener gets the ratio left over from an
        // earlier frame.
        if (targetValue != 0f) {
            var value = LogFormatUtils.normalizedDistance(
                feedbackHelper.scale,
                startValue,
                targetValue
            )
            // The normalized distance is flipped when not reversed: 0.3 becomes a ratio of 0.7.
            if (!reverse) {
                value = 1 - value
            }
            feedbackHelper.ratio = value
        }
        val ratio = feedbackHelper.ratio
        feedbackHelper.animationUpdateListener?.onAnimationUpdate(ratio)
    }
}
