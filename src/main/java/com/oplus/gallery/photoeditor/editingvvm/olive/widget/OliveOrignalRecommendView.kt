/*
 * Overrides show and hide of OLiveRecommendView so the view rests at half opacity. Animated show
 * cancels a running hide, sets VISIBLE on start and runs a 180 ms alpha fade from 1.0 down to 0.5.
 * Animated hide fades from 0.5 to 0, then sets INVISIBLE and restores alpha to 0.5. Non-animated
 * calls only switch visibility.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.jvm.JvmOverloads

class OliveOrignalRecommendView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : OLiveRecommendView(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private const val TAG = "OliveOrignalRecommendView"
    }

    override fun hide(isAnimate: Boolean) {
        GLog.d(TAG, "hide isAnimate = $isAnimate")
        if (isAnimate) {
            // The shared animator is cleared first so repeated hides do not stack end handlers.
            hideAnimator.removeAllListeners()
            hideAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    visibility = INVISIBLE
                    // Alpha 0.5 is restored after reaching 0, so a non-animated show returns the
                    // view at the same half opacity the animated paths end on.
                    alpha = 0.5f
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            hideAnimator.start()
        } else {
            visibility = INVISIBLE
        }
    }

    override fun show(isAnimate: Boolean) {
        GLog.d(TAG, "show isAnimate = $isAnimate")
        if (isAnimate) {
            // Cancelling a running hide fires its end listener (INVISIBLE, alpha 0.5) before this
            // show's start listener makes the view VISIBLE.
            hideAnimator.cancel()
            showAnimator.removeAllListeners()
            showAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {
                    visibility = VISIBLE
                }
            })
            showAnimator.start()
        } else {
            visibility = VISIBLE
        }
    }

    /**
     * This must be initialized before the animators below, whose apply blocks read
     * easeInterpolator during construction.
     */
    private val easeInterpolatorLazy: Lazy<COUIEaseInterpolator> = lazy {
        COUIEaseInterpolator()
    }
    /**
     * The fade starts at full opacity, so after a hide left alpha at 0.5 the first frame jumps to
     * 1.0 and then fades down to 0.5.
     */
    private val showAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
        this, ALPHA, 1.0f, 0.5f
    ).apply {
        duration = 180L
        interpolator = easeInterpolator
    }
    private val hideAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
        this, ALPHA, 0.5f, 0.0f
    ).apply {
        duration = 180L
        interpolator = easeInterpolator
    }

    private val easeInterpolator: COUIEaseInterpolator get() = easeInterpolatorLazy.value
}
