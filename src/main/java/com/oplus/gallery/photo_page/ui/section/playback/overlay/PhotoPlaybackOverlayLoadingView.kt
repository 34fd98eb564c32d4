/*
 * Shows a loading overlay that fades in while its animated child scales up, and fades out before
 * it goes GONE. The child animation view is inflated the first time the view is attached, so
 * `show()` only starts the animation after that. `show()` and `hide()` share `animatorSet` and
 * `hideAnimator`: a `show()` during a fade-out cancels the fade-out and starts the fade-in again.
 * Being visible counts as showing. Attach and detach resume and pause the animation.
 */
package com.oplus.gallery.photo_page.ui.section.playback.overlay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R

internal class PhotoPlaybackOverlayLoadingView : FrameLayout {

    companion object {
        private const val TAG = "PhotoPlaybackOverlayLoadingView"
        private val showAlphaInterpolator = COUIEaseInterpolator()
        private val scaleXInterpolator = COUIEaseInterpolator()
        private val scaleYInterpolator = COUIEaseInterpolator()
        private val hideInterpolator = COUIEaseInterpolator()
    }

    /**
     * Stays null until `onAttachedToWindow` inflates the layout. A `show()` before then only makes
     * the view visible, with no animation.
     */
    private var animationView: EffectiveAnimationView? = null
    /**
     * Holds the fade-in set so that `hide()` and detach can cancel it.
     */
    private var animatorSet: AnimatorSet? = null
    private var hideAnimator: ObjectAnimator? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    fun isShowing() = visibility == View.VISIBLE

    fun show() {
        // This is read before the cancel below, because after a cancel `isRunning` is no longer
        // true.
        val fadingOut = hideAnimator?.isRunning == true
        // The listeners are removed before the cancel. Otherwise the cancel would fire
        // `onAnimationEnd`, which would set GONE and run the hide callback during a `show()`.
        hideAnimator?.removeAllListeners()
        hideAnimator?.cancel()
        hideAnimator = null
        // A repeated show() while visible and not fading out returns here, so the fade-in never restarts midway.
        if (isShowing() && !fadingOut) return

        // The view becomes visible before the fade-in starts, so the alpha change can be seen.
        visibility = View.VISIBLE

        animationView?.apply {
            setAnimation("anim_view_loading_night.json")
            playAnimation()
        }
        animationView?.let { child ->
            val alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA, *floatArrayOf(0f, 1f))
            // The alpha animator targets this container, while both scale animators target only
            // the child, growing it from 93% to full size.
            val scaleXAnimator = ObjectAnimator.ofFloat(child, View.SCALE_X, *floatArrayOf(0.93f, 1f))
            val scaleYAnimator = ObjectAnimator.ofFloat(child, View.SCALE_Y, *floatArrayOf(0.93f, 1f))

            alphaAnimator.interpolator = showAlphaInterpolator
            scaleXAnimator.interpolator = scaleXInterpolator
            scaleYAnimator.interpolator = scaleYInterpolator

            animatorSet = AnimatorSet().also {
                it.play(alphaAnimator)
                    .with(scaleXAnimator)
                    .with(scaleYAnimator)
                // One duration applies to all three animators, so alpha and scale finish together.
                it.duration = 300
                it.start()
            }
        }
    }

    fun hide(callback: (() -> Unit)? = null) {
        // When the view is already hidden, this returns and the callback is never invoked.
        if (!isShowing()) return

        // This runs only when the fade-out ends. `show()` strips this listener before it cancels a
        // fade-out, so a later `show()` drops the callback.
        val endAction = {
            visibility = View.GONE
            callback?.invoke()
            animationView?.pauseAnimation()
        }

        // The fade-in is stopped so that it does not keep writing alpha. The fade-out always
        // starts from alpha 1, so a half-finished fade-in jumps to full opacity first.
        animatorSet?.cancel()

        ObjectAnimator.ofFloat(this, ALPHA, *floatArrayOf(1f, 0f)).apply {
            duration = 200
            interpolator = hideInterpolator
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    endAction()
                }
            })
        }.also { hideAnimator = it }.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        animationView?.run {
            GLog.d(TAG) { "[onAttachedToWindow] animation view already inflated" }
        } ?: let {
            // `attachToRoot` is true, so the returned view is this container, and the child is
            // looked up inside it.
            LayoutInflater.from(context).inflate(R.layout.photo_overlay_playback_loading, this,  true)?.run {
                findViewById<EffectiveAnimationView>(R.id.animation_loading_view)?.apply {
                    animationView = this
                    setAnimation("anim_view_loading_night.json")
                    playAnimation()
                }
            }
        }
        // This resumes the animation that `onDetachedFromWindow` paused, whether the view was just
        // inflated or was attached earlier.
        animationView?.resumeAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        animationView?.pauseAnimation()
        // A fade-in still running at detach is cancelled, and its alpha stays where it stopped.
        animatorSet?.cancel()
    }
}
