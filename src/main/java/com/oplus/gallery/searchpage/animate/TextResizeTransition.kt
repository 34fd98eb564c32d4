/*
 * A Transition that animates only a TextView whose transitionName is "input_text_transition". The
 * framework calls captureStartValues and captureEndValues for each target and then calls
 * createAnimator with the pair. For such views, capture stores text size, left and right, and
 * createAnimator animates the view's left and right edges from start to end. A single listener
 * pins the bounds on end, pause and resume.
 */
package com.oplus.gallery.searchpage.animate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.transition.Transition
import android.transition.TransitionValues
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.roundToInt

/**
 * 搜索输入框动画
 */
internal class TextResizeTransition : Transition {

    companion object {
        private const val TAG = "TextResizeTransition"

        private const val PROP_FONT_SIZE = "TextResize:fontSize"
        private const val PROP_LEFT = "values_left"
        private const val PROP_RIGHT = "values_right"

        private const val INPUT_TEXT_TRANSITION_VALUE = "input_text_transition"
    }

    /**
     * Limits targets to TextView instances; the transitionName check narrows them further.
     */
    constructor() : super() {
        addTarget(TextView::class.java)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        addTarget(TextView::class.java)
    }

    private fun isInputTextTransition(values: TransitionValues?): Boolean {
        val transitionName = values?.view?.transitionName
        return INPUT_TEXT_TRANSITION_VALUE == transitionName
    }

    /**
     * Linear blend, for example start 0, end 100, fraction 0.25 gives 25.0.
     */
    private fun interpolate(start: Int, end: Int, fraction: Float): Float {
        return fraction * (end - start) + start
    }

    /**
     * Views that fail the check keep an empty values map, and createAnimator later returns null
     * for them.
     */
    private fun captureValues(values: TransitionValues) {
        if (!isInputTextTransition(values)) {
            return
        }
        val textView: TextView? = values.view as? TextView

        textView?.let {
            values.values[PROP_FONT_SIZE] = it.textSize
            values.values[PROP_LEFT] = it.left
            values.values[PROP_RIGHT] = it.right
        }
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        captureValues(transitionValues)

        GLog.d(
            TAG
        ) { "captureEndValues transitionValues:$transitionValues" }
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        captureValues(transitionValues)

        GLog.d(
            TAG
        ) { "captureStartValues transitionValues:$transitionValues" }
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // No animator unless both sides exist and both views are the input text view.
        if (startValues == null || endValues == null || !isInputTextTransition(startValues) || !isInputTextTransition(
                endValues
            )
        ) {
            return null
        }
        GLog.d(
            TAG
        ) { "createAnimator sceneRoot:$sceneRoot startValues:$startValues endValues:$endValues" }

        val view = endValues.view

        // A missing key falls back to left 0 and right equal to the view's current width.
        val startLeft = startValues.values[PROP_LEFT] as? Int ?: 0
        val startRight = startValues.values[PROP_RIGHT] as? Int ?: startValues.view.width
        val endLeft = endValues.values[PROP_LEFT] as? Int ?: 0
        val endRight = endValues.values[PROP_RIGHT] as? Int ?: endValues.view.width

        // "left" and "right" are driven through View's setLeft and setRight, moving the edges
        // directly without a layout pass.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofInt("left", startLeft, endLeft),
            PropertyValuesHolder.ofInt("right", startRight, endRight)
        )

        val animationListener = object : AnimatorListenerAdapter() {
            // Pins the final bounds when the animation ends.
            override fun onAnimationEnd(animation: Animator) {
                view.left = endLeft
                view.right = endRight
            }

            // Pausing freezes the edges at the current fraction, for example left 0→100 and right
            // 200→300 at 0.4 give left 40 and right 240.
            override fun onAnimationPause(animation: Animator) {
                val fraction = animator.animatedFraction
                val curLeft = interpolate(startLeft, endLeft, fraction).roundToInt()
                val curRight = interpolate(startRight, endRight, fraction).roundToInt()
                view.left = curLeft
                view.right = curRight
            }

            // Resuming sets the end bounds at once instead of continuing from the paused position.
            override fun onAnimationResume(animation: Animator) {
                view.left = endLeft
                view.right = endRight
            }
        }

        // The same object is registered as both listeners so it receives end, pause and resume
        // callbacks.
        animator.addListener(animationListener)
        animator.addPauseListener(animationListener)
        return animator
    }
}
