/*
 * Fades a selectable item's drawable in when it becomes selected and out otherwise, sending the
 * alpha to an IAnimObject as an integer from 0 to 255. setSelectedState treats only state 1 as
 * selected and every other non-zero state as unselected. With animation enabled, a change between
 * two non-zero states runs a fade: 280 ms to fade in and 150 ms to fade out. A first state, or a
 * state after a reset, is applied instantly. onViewRecycled cancels the fade and resets to state
 * 0.
 */
package com.oplus.gallery.business_lib.template.editor.anim

import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog

class EditorDrawableAlphaAnimation : ISelectableAnim {
    companion object {
        private const val ANIMATION_DURATION = 280L
        private const val CANCEL_DURATION = 150L
    }

    private var alphaAnimator: ValueAnimator? = null
    private var animEnable = false
    private var animView: IAnimObject? = null
    private var selectedState = 0
    internal var currentAlpha = 1f
    internal var animationListener: AnimationUpdateListener? = null

    fun applyAlpha(alpha: Float) {
        // The alpha is scaled to 0–255 and truncated; for example, 0.5 becomes 127.
        animView?.updateAnimValue((alpha * 255).toInt())
    }

    override fun setSelectedAnimEnable(enable: Boolean) {
        this.animEnable = enable
    }

    override fun setSelectedAnimListener(listener: AnimationUpdateListener?) {
        this.animationListener = listener
    }

    override fun setSelectedAnimView(animObject: IAnimObject?) {
        this.animView = animObject
    }

    override fun isSelectedAnimEnable(): Boolean = animEnable

    override fun isSelected(): Boolean = selectedState == 1

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
        alphaAnimator?.cancel()
        setSelectedState(0)
    }

    override fun setSelectedState(state: Int) {
        if (animView == null) {
            GLog.d(
                "EditorDrawableAlphaAnimation",
                "setSelectedState:$selectedState:$state,No AnimationView, need to set Animation of View"
            )
            return
        }

        // 1: selected, 0: reset
        val s = state == 1
        if (animEnable) {
            // State 0 hides the drawable even when animation is enabled.
            if (state == 0) {
                applyAlpha(0f)
            } else if (selectedState == 0) {
                // The first non-zero state after a reset shows or hides the drawable directly,
                // with no fade.
                applyAlpha(if (s) 1f else 0f)
            } else if (state != selectedState) {
                // Any change between two non-zero states fades toward the new state's alpha: in
                // for state 1, out for the others.
                if (s) startAlphaAnim(true)
                else startAlphaAnim(false)
            } else {
                // When the same state is set again, the final alpha is applied only when no fade
                // is running, so a fade in progress is not cut short.
                if (alphaAnimator?.isRunning != true) applyAlpha(if (s) 1f else 0f)
                GLog.d(
                    "EditorDrawableAlphaAnimation",
                    "setSelectedState:$selectedState:$state,state no Changed "
                )
            }
        } else {
            // With animation disabled, the alpha is set directly: state 1 shows the drawable and
            // every other state, 0 included, hides it.
            applyAlpha(if (s) 1f else 0f)
        }
        selectedState = state
    }

    private fun startAlphaAnim(forward: Boolean) {
        animView?.let {
            val end = if (forward) 1f else 0f
            // A running fade is cancelled and its last alpha is kept as the start. Otherwise the
            // fade starts from the opposite end; for example, fading in starts from 0.
            if (alphaAnimator != null && alphaAnimator?.isRunning == true) {
                alphaAnimator?.cancel()
            } else {
                currentAlpha = if (forward) 0f else 1f
            }
            GLog.d("EditorDrawableAlphaAnimation", "startAlphaAnim:start==end:${currentAlpha == end}")
            val start = currentAlpha
            // Nothing is animated when the interrupted fade already sits at the target.
            if (start == end) return

            alphaAnimator = ValueAnimator.ofFloat(start, end)
            alphaAnimator?.interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            alphaAnimator?.setDuration(if (forward) ANIMATION_DURATION else CANCEL_DURATION)
            alphaAnimator?.addUpdateListener { animator ->
                currentAlpha = animator.animatedValue as Float
                applyAlpha(currentAlpha)
            }
            alphaAnimator?.start()
        }
    }
}
