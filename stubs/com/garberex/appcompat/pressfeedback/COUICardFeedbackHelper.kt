// Stand-in for the outside UI library's card press feedback: scales (b), lifts (c) or shades (a)
// its card with the animator's value.
package com.garberex.appcompat.pressfeedback

import android.animation.ValueAnimator
import android.view.View

open class COUICardFeedbackHelper(private val card: View) {
    companion object {
        private fun value(animator: ValueAnimator) = (animator.animatedValue as? Number)?.toFloat() ?: 0f

        @JvmStatic
        fun a(helper: COUICardFeedbackHelper, animator: ValueAnimator) {
            helper.card.alpha = value(animator)
        }

        @JvmStatic
        fun b(helper: COUICardFeedbackHelper, animator: ValueAnimator) {
            val scale = value(animator)
            helper.card.scaleX = scale
            helper.card.scaleY = scale
        }

        @JvmStatic
        fun c(helper: COUICardFeedbackHelper, animator: ValueAnimator) {
            helper.card.translationZ = value(animator)
        }
    }
}
