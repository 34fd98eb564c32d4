/*
 * Changes a view's visibility with an alpha fade driven by the view's ViewPropertyAnimator.
 * Showing makes the view VISIBLE at alpha 0 and fades it to 1 (default 400 ms). Hiding fades it to
 * 0 (default 200 ms). A duration or interpolator passed to the constructor replaces the default
 * for both directions. targetVisibility holds the last requested state so that repeated requests
 * are skipped. Start and end actions are handed to VisibilityAnimatorAction with codes 0 to 3, and
 * the isShowing and isHiding flags are only cleared in this class.
 */
package com.oplus.gallery.standard_lib.ui

import android.view.View
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import com.oplus.aiunit.vision.VisibilityAnimatorAction

class ViewVisibilityAlphaAnimatorHelper(
    val target: View,
    private val interpolator: Interpolator? = null,
    private val duration: Long? = null
) {
    companion object {
        val SHOW_INTERPOLATOR : Interpolator = PathInterpolator(0f, 0f, 0.1f, 1f)
        val HIDE_INTERPOLATOR : Interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    }

    internal var isShowing = false
    internal var isHiding = false
    private var targetVisibility = View.VISIBLE

    fun setVisibilityWithAlphaAnimation(visibility: Int) {
        // Any other int, such as -1, returns without touching the view or the stored state.
        if (visibility !in listOf(View.VISIBLE, View.INVISIBLE, View.GONE)) {
            return
        }
        if (visibility == View.VISIBLE) {
            // Already shown, with no hide requested since, so the call does nothing.
            if (target.visibility == View.VISIBLE && targetVisibility == View.VISIBLE) {
                return
            }
            if (targetVisibility != View.VISIBLE && isShowing) {
                target.animate()?.cancel()
                target.visibility = View.VISIBLE
                isShowing = false
            }
            targetVisibility = View.VISIBLE
            target.visibility = View.VISIBLE
            // Alpha restarts from 0 even if the view was partly faded, so each show runs the full
            // fade.
            target.alpha = 0f
            target.animate()?.run {
                alpha(1f)
                duration = this@ViewVisibilityAlphaAnimatorHelper.duration ?: 400
                interpolator = (this@ViewVisibilityAlphaAnimatorHelper.interpolator
                    ?: SHOW_INTERPOLATOR)
                withStartAction(VisibilityAnimatorAction(this@ViewVisibilityAlphaAnimatorHelper, 0))
                withEndAction(VisibilityAnimatorAction(this@ViewVisibilityAlphaAnimatorHelper, 1))
                start()
            }
        } else {
            // Already not visible and no show requested since, so there is nothing to hide.
            if (target.visibility != View.VISIBLE && targetVisibility != View.VISIBLE) {
                return
            }
            if (targetVisibility == View.VISIBLE && isHiding) {
                target.animate()?.cancel()
                target.visibility = visibility
                isHiding = false
            }
            // On this path, visibility is only written in the cancel branch above; the fade itself
            // changes only alpha.
            targetVisibility = visibility
            target.animate()?.run {
                alpha(0f)
                duration = this@ViewVisibilityAlphaAnimatorHelper.duration ?: 200
                interpolator = (this@ViewVisibilityAlphaAnimatorHelper.interpolator
                    ?: HIDE_INTERPOLATOR)
                withStartAction(VisibilityAnimatorAction(this@ViewVisibilityAlphaAnimatorHelper, 2))
                withEndAction(VisibilityAnimatorAction(this@ViewVisibilityAlphaAnimatorHelper, 3))
                start()
            }
        }
    }

    /**
     * Stops the running fade but leaves targetVisibility and both flags as they are.
     */
    fun cancel() {
        target.animate()?.cancel()
    }
}
