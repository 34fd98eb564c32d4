package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnSEffectImpl

/**
 * Applies the animated value, scaled by [alphaScale], as alpha of the effect view.
 */
class LnSAlphaAnimatorListener(val effect: LnSEffectImpl, val alphaScale: Float) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animated value must be a Float: 0.5 with scale 0.8 gives alpha 0.4. No-op without
        // vfxView.
        effect.vfxView?.alpha = (animation.animatedValue as Float) * alphaScale
    }
}
