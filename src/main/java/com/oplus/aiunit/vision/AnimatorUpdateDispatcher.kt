/*
 * Forwards value-animator ticks to one of two handlers chosen by which constructor built the
 * object: a press-feedback update for a view, or an alpha and brightness update on selected
 * sprites of a lift-and-shift effect. Each constructor fixes mode, target, flag and extra
 * together, and each handler casts target and extra to the types its constructor stored.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.view.View
import com.garberex.appcompat.scanview.PressFeedbackHelper
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnSEffectImpl

class AnimatorUpdateDispatcher : ValueAnimator.AnimatorUpdateListener {
    // 0: press feedback of a view, otherwise: fade of the selected lift-and-shift sprites
    val mode: Int
    val target: Any
    val flag: Boolean
    val extra: Any

    constructor(helper: PressFeedbackHelper, flag: Boolean, view: View) {
        mode = 0
        target = helper
        this.flag = flag
        extra = view
    }

    constructor(effect: LnSEffectImpl, itemIndexSet: Set<Int>, flag: Boolean) {
        mode = 1
        target = effect
        extra = itemIndexSet
        this.flag = flag
    }

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> updatePressFeedback(animator)
            else -> updateLnSAnimation(animator)
        }
    }

    private fun updatePressFeedback(animator: ValueAnimator) {
        // The helper, flag, view and the animator are passed straight through, so the feedback
        // computation lives entirely in PressFeedbackHelper.a.
        PressFeedbackHelper.a(target as PressFeedbackHelper, flag, extra as View, animator)
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateLnSAnimation(animator: ValueAnimator) {
        val liftEffect = target as LnSEffectImpl
        val selectedIndices = extra as Set<Int>
        // With null sprites nothing happens; indices in the set that lie outside the sprite list
        // match nothing and are skipped.
        liftEffect.sprites?.let { sprites ->
            sprites.filterIndexed { index, _ -> index in selectedIndices }.forEach {
                // The animated value must be a Float, otherwise this cast throws; at 0.4 with flag
                // true it gives edgeLightAlpha 0.6, antsLineAlpha 0.28, brightness 0.8, and with
                // flag false 0.4, 0.42 and 0.7.
                val scale = animator.animatedValue as Float
                if (this.flag) {
                    it.edgeLightAlpha = 1f - scale
                    it.antsLineAlpha = 0.7f * scale
                    it.brightness = 1f - scale * 0.5f
                } else {
                    it.edgeLightAlpha = scale
                    it.antsLineAlpha = 0.7f * (1f - scale)
                    it.brightness = 0.5f + scale * 0.5f
                }
                // Runs after all three properties are set, so each sprite applies them together.
                it.updateProperty()
            }
        }
    }
}
