/*
 * Animates side pane views for press feedback and visibility. Select lifts a view: scale goes from
 * 1 to selectedScale and elevation from 0 to 16 over 300 ms. Drop reverses this over 400 ms and
 * fires haptic feedback at the end. Each of the two first ends the other's running set, which
 * snaps the view to that set's end values before the new animation starts from fixed values. The
 * alpha helpers run 150 ms fades through the view's ViewPropertyAnimator and change visibility or
 * the enabled state only once a fade finishes.
 */
package com.coloros.gallery3d.app.sidepane.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.TypedValue
import android.view.View
import android.view.animation.Interpolator

import androidx.core.view.animation.PathInterpolatorCompat

import com.coloros.gallery3d.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class SidePaneAnimationHelper {

    companion object {
        /**
         * Alpha targets: fully hidden, fully shown, dimmed to 0.3 when disabled, and opaque when
         * enabled.
         */
        const val ALPHA_HIDE = 0.0f
        const val ALPHA_SHOW = 1.0f
        const val ALPHA_DISABLE = 0.3f
        const val ALPHA_ENABLE = 1.0f

        /**
         * Both interpolators use the same cubic curve through (0.15, 0) and (0, 1), which starts
         * fast and eases out.
         */
        private val dropInterpolator: Interpolator =
            PathInterpolatorCompat.create(0.15f, 0f, 0f, 1f)
        private val selectInterpolator: Interpolator =
            PathInterpolatorCompat.create(0.15f, 0f, 0f, 1f)
    }

    /**
     * Each start method keeps its set so the other method can end it. dropAnimatorSet clears
     * itself when it ends; selectAnimatorSet does not.
     */
    private var dropAnimatorSet: AnimatorSet? = null
    private var selectAnimatorSet: AnimatorSet? = null
    /**
     * Read once per helper as a raw float from a dimension resource. It is the target scale of
     * select and the starting scale of drop.
     */
    private val selectedScale: Float = run {
        val outValue = TypedValue()
        val resources = ContextGetter.context.resources
        resources.getValue(R.dimen.view_item_scale, outValue, true)
        outValue.getFloat()
    }

    /**
     * Each per-property animator is kept in a field but only driven through its set.
     */
    private var dropScaleXAnimator: ObjectAnimator? = null
    private var dropScaleYAnimator: ObjectAnimator? = null
    private var dropElevationAnimator: ObjectAnimator? = null
    private var selectElevationAnimator: ObjectAnimator? = null
    private var selectScaleXAnimator: ObjectAnimator? = null
    private var selectScaleYAnimator: ObjectAnimator? = null

    fun startDropAnimation(view: View?) {
        if (view == null) {
            return
        }
        // end() rather than cancel() jumps the select set to its final state, so the view is at
        // selectedScale and elevation 16, which matches drop's start values.
        if (selectAnimatorSet?.isRunning == true) {
            selectAnimatorSet?.end()
        }

        dropScaleXAnimator = ObjectAnimator.ofFloat(
            view, "scaleX", selectedScale, 1f
        )
        dropScaleYAnimator = ObjectAnimator.ofFloat(
            view, "scaleY", selectedScale, 1f
        )
        dropElevationAnimator = ObjectAnimator.ofFloat(
            view, "elevation", 16f, 0f
        )

        // The three animators play together and share the duration and interpolator set on the
        // AnimatorSet.
        dropAnimatorSet = AnimatorSet().apply {
            duration = 400
            interpolator = dropInterpolator
            play(dropElevationAnimator).with(dropScaleYAnimator).with(dropScaleXAnimator)
            addListener(object : AnimatorListenerAdapter() {
                // Writes the resting values explicitly and passes haptic constant 302 as is. This
                // also runs when select ends a drop early.
                override fun onAnimationEnd(animation: Animator) {
                    view.scaleX = 1.0f
                    view.scaleY = 1.0f
                    view.elevation = 0f
                    view.performHapticFeedback(302)
                    dropAnimatorSet = null
                }
            })
            start()
        }
    }

    fun startSelectAnimation(view: View?) {
        if (view == null) {
            return
        }
        // Ending a running drop snaps the view to scale 1 and elevation 0 and fires drop's haptic
        // feedback before lifting begins.
        if (dropAnimatorSet?.isRunning == true) {
            dropAnimatorSet?.end()
        }

        // Durations are set on each animator because this set has none of its own.
        selectElevationAnimator = ObjectAnimator.ofFloat(
            view, "elevation", 0f, 16f
        ).apply {
            duration = 300
            interpolator = selectInterpolator
        }
        selectScaleXAnimator = ObjectAnimator.ofFloat(
            view, "scaleX", 1f, selectedScale
        ).apply {
            duration = 300
            interpolator = dropInterpolator
        }
        selectScaleYAnimator = ObjectAnimator.ofFloat(
            view, "scaleY", 1f, selectedScale
        ).apply {
            duration = 300
            interpolator = dropInterpolator
        }

        selectAnimatorSet = AnimatorSet().apply {
            play(selectElevationAnimator).with(selectScaleYAnimator).with(selectScaleXAnimator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.scaleX = selectedScale
                    view.scaleY = selectedScale
                    view.elevation = 16f
                }
            })
            start()
        }
    }

    fun showWithAlphaAnimation(view: View?) {
        if (view == null) {
            return
        }
        // The view is made visible at alpha 0 before fading in, so a view that is already shown
        // flashes to transparent first.
        view.alpha = 0.0f
        view.visibility = View.VISIBLE
        val animatorListener = object : SidePaneAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                view.alpha = 1.0f
            }
        }
        // A view has one ViewPropertyAnimator, so this listener replaces any earlier one, and a
        // new fade drops the previous fade's end action.
        view.animate().alpha(ALPHA_SHOW).setDuration(150L)
            .setListener(animatorListener)
    }

    fun hideWithAlphaAnimation(view: View?) {
        if (view == null) {
            return
        }
        // Forces full opacity first, so the fade always starts from 1, even on a view dimmed by
        // disable.
        view.alpha = 1.0f
        val animatorListener = object : SidePaneAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Visibility changes only after the fade. Alpha is reset to 1 so a later plain
                // show is opaque, and the listener is cleared.
                view.visibility = View.GONE
                view.alpha = 1.0f
                view.animate().setListener(null)
            }
        }
        view.animate().alpha(ALPHA_HIDE).setDuration(150L)
            .setListener(animatorListener)
    }

    fun enableWithAlphaAnimation(view: View?) {
        if (view == null) {
            return
        }
        // The view stays disabled until the fade back to full alpha completes.
        val listener = object : SidePaneAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                view.isEnabled = true
            }
        }
        view.animate().alpha(ALPHA_ENABLE).setDuration(150L).setListener(listener)
    }

    fun disableWithAlphaAnimation(view: View?) {
        if (view == null) {
            return
        }

        // The view stays enabled throughout the 150 ms fade to 0.3.
        val animatorListener = object : SidePaneAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                view.isEnabled = false
            }
        }
        view.animate().alpha(ALPHA_DISABLE).setDuration(150L)
            .setListener(animatorListener)
    }

    /**
     * AnimatorSet.cancel also delivers onAnimationEnd, so the snap-to-final listeners still run.
     * Alpha fades are not affected.
     */
    fun cancelAnimation() {
        dropAnimatorSet?.cancel()
        selectAnimatorSet?.cancel()
    }
}
