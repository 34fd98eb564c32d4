/*
 * When the enlarge animation ends, logs it, resets the effect's sprite effects, then notifies the
 * effect's drag-end listener if one is set.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 放大动画结束监听器
 * @property effect LnSEffectImpl
 */
class LargerAnimatorEndListener(private val effect: LnSEffectImpl) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        GLog.d("LnSEffectImpl_Domestic") { "[startLargerAnimator] onAnimationEnd" }
        effect.resetSpriteEffects()
        effect.dragEndListener?.onEnd()
    }
}
