/*
 * Cross-fades decorations drawn on targetView. prepareDecorationExit and prepareDecorationEnter
 * each build a 200 ms alpha animator that invalidates the view every frame and record it by id
 * with its decoration id. start plays the latest exit animator, then the latest enter animator;
 * revert plays that set backward. isAnimating reports whether the set runs and the id was
 * prepared. reset clears the id maps only.
 */
package com.oplus.gallery.timelinepage.animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.PathInterpolator

class DecorationFadeAnimation(internal val targetView: View) {

    private var fadeInAnimator: ValueAnimator? = null
    private var fadeOutAnimator: ValueAnimator? = null
    /**
     * Maps an id to its decoration id and animator; preparing the same id again replaces the
     * entry.
     */
    val fadeInAnimators = hashMapOf<Int, Pair<Int, ValueAnimator>>()
    val fadeOutAnimators = hashMapOf<Int, Pair<Int, ValueAnimator>>()
    private val animatorSet = AnimatorSet()
    private val interpolator = PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f)

    fun prepareDecorationEnter(id: Int, decorationId: Int, alpha: Float) {
        val fadeInAnimator = ValueAnimator.ofFloat(0f, alpha).also {
            it.duration = ANIMATION_DURATION
            it.interpolator = interpolator
            it.addUpdateListener { targetView.invalidate() }
        }
        fadeInAnimators.put(id, Pair(decorationId, fadeInAnimator))
        this.fadeInAnimator = fadeInAnimator
    }

    fun prepareDecorationExit(id: Int, decorationId: Int, alpha: Float) {
        val fadeOutAnimator = ValueAnimator.ofFloat(alpha, 0f).also {
            it.duration = ANIMATION_DURATION
            it.interpolator = interpolator
            it.addUpdateListener { targetView.invalidate() }
        }
        fadeOutAnimators.put(id, Pair(decorationId, fadeOutAnimator))
        this.fadeOutAnimator = fadeOutAnimator
    }

    fun reset() {
        fadeInAnimators.clear()
        fadeOutAnimators.clear()
    }

    fun start() {
        // Only the most recently prepared exit and enter animators are played; earlier ones stay
        // in the maps without starting.
        animatorSet.playSequentially(fadeOutAnimator, fadeInAnimator)
        animatorSet.start()
    }

    fun revert() {
        animatorSet.reverse()
    }

    fun isAnimating(id: Int): Boolean {
        return animatorSet.isRunning && (fadeOutAnimators.containsKey(id) || fadeInAnimators.containsKey(id))
    }

    companion object {
        const val ANIMATION_DURATION = 200L
        const val TAG = "DecorationFadeAnimation"
    }
}
