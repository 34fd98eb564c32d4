/*
 * Listens to the structure fade-out animation and, only when it ends, cancels the effect's
 * unselectedStructureAnimator if one is set; start, cancel and repeat events are ignored.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.animation.Animator

/**
 * src和轮廓的淡出动画结束监听器，动画结束时cancel [LnSEffectImpl.unselectedStructureAnimator]
 * @property effect LnSEffectImpl
 */
class StructureFadeOutEndListener(private val effect: LnSEffectImpl) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {
        // do nothing
    }

    override fun onAnimationEnd(animator: Animator) {
        effect.unselectedStructureAnimator?.cancel()
    }

    override fun onAnimationCancel(animator: Animator) {
        // do nothing
    }

    override fun onAnimationRepeat(animator: Animator) {
        // do nothing
    }
}
