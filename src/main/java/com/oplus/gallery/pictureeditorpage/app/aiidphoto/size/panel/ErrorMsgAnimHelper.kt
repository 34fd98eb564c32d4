/*
 * Slides and fades an error message TextView in or out whenever a COUIEditText changes its error
 * state. Once the edit text's own error animation ends, it moves the cursor to the end of the
 * text. Both animators share one curve and the same update formula, so progress, translation and
 * alpha always move together.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel

import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import android.widget.TextView
import com.garberex.appcompat.edittext.COUIEditText

class ErrorMsgAnimHelper(
    colorEditText: COUIEditText,
    errorMessageTextView: TextView
) {
    /**
     * This holds the last animated value, from 0 (hidden) to 1 (shown), and is visible within the
     * module.
     */
    internal var progress = 0f

    private var showAnimator: ValueAnimator

    private var hideAnimator: ValueAnimator

    init {
        // This cubic Bézier curve eases in and out symmetrically.
        val interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)

        colorEditText.addOnErrorStateChangedListener(
            object : COUIEditText.OnErrorStateChangedListener {
                override fun onErrorStateChanged(error: Boolean) {
                    showErrorMessage(error)
                }
                override fun onErrorStateChangeAnimationEnd(isErrorEnabled: Boolean) {
                    // A null text puts the cursor at 0.
                    colorEditText.setSelection(colorEditText.text?.length ?: 0)
                }
            })

        showAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 217
            this.interpolator = interpolator
            addUpdateListener {
                progress = it.animatedValue as Float
                // At progress 0 the message sits 1.5 of its heights up, and at progress 1 one
                // height up. For a 40 px view, it moves from -60 px to -40 px.
                errorMessageTextView.translationY = -(errorMessageTextView.height * (1.5f - 0.5f * progress))
                errorMessageTextView.alpha = progress
            }
        }

        hideAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            // Hiding takes 283 ms against 217 ms for showing, and runs the same path backwards
            // starting from progress 1.
            duration = 283
            this.interpolator = interpolator
            addUpdateListener {
                progress = it.animatedValue as Float
                errorMessageTextView.translationY = -(errorMessageTextView.height * (1.5f - 0.5f * progress))
                errorMessageTextView.alpha = progress
            }
        }

    }

    /**
     * Cancels any running animation, then shows or hides the error message.
     */
    private fun showErrorMessage(error: Boolean) {
        // Cancelling first keeps the two animators from writing translation and alpha at the same
        // time.
        if (showAnimator.isStarted) showAnimator.cancel()
        if (hideAnimator.isStarted) hideAnimator.cancel()

        if (error) showAnimator.start()
        else hideAnimator.start()
    }
}
