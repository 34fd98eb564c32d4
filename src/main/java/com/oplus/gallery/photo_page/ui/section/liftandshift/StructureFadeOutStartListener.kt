/*
 * Writes a debug log line under the LnSEffectImpl_Domestic tag when the structure fade-out
 * animation starts; its end, cancel and repeat callbacks do nothing.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.animation.Animator
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * src和轮廓的淡出动画开始监听器，动画开始时打印日志
 */
class StructureFadeOutStartListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        GLog.d("LnSEffectImpl_Domestic") { "[startStructureFadeOutAnimator] onAnimationStart" }
    }

    override fun onAnimationEnd(animator: Animator) {
        // do nothing
    }

    override fun onAnimationCancel(animator: Animator) {
        // do nothing
    }

    override fun onAnimationRepeat(animator: Animator) {
        // do nothing
    }
}
