/*
 * Fades and widens a toolbar divider as a list scrolls, and slides the toolbar itself in and out.
 * onListScrolled turns scroll positions into a 0..1 progress, which the nested Interpolator holds
 * along with the last seen position. Each change of progress runs the callback that styles the
 * divider. reset sets progress directly, and updateToolbarVisibility animates translationY while a
 * flag reports whether that animation is running.
 */
package com.oplus.gallery.business_lib.helper

import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.basebiz.R

class ToolbarAnimationHelper(private val parent: View) {

    private var isToolbarAnimating = false

    private val divider = parent.findViewById<View>(R.id.divider)
    private val dividerMargin = parent.resources.getDimensionPixelOffset(R.dimen.common_toolbar_divider_margin_horizontal)

    private val interpolator =
        Interpolator(0, parent.resources.getDimensionPixelOffset(R.dimen.common_toolbar_large_title_margin_top_change_distance)) {
            // Alpha reaches 1 at progress 0.25. The margin factor 1-(p-0.25)*1.6 stays at 1 up to
            // 0.25 and reaches 0 at 0.875, so at p=0.5 each side margin is 0.6 of dividerMargin.
            if (divider.visibility == View.VISIBLE) {
                divider.alpha = it.times(4f).coerceIn(0f, 1f)

                val divMarginParams = (divider.layoutParams as ViewGroup.MarginLayoutParams)
                divMarginParams.setMargins(
                    (dividerMargin * (1f - it.minus(0.25f).times(1.6f)).coerceIn(0f, 1f)).toInt(),
                    divMarginParams.topMargin,
                    (dividerMargin * (1f - it.minus(0.25f).times(1.6f)).coerceIn(0f, 1f)).toInt(),
                    divMarginParams.bottomMargin
                )
                divider.layoutParams = divMarginParams
            }
        }

    fun onListScrolled(position: Int) {
        interpolator.apply {
            if (lastPosition < 0) {
                lastPosition = position
            }

            var curValue = progress
            // With start 0 and range 100, position 40 gives 0.4. Past the range, progress moves
            // only by the scroll delta over range and stops changing once it is at or above 1.
            if (position < start + range) {
                // position below start + range, use absolute position
                curValue = (position - start).coerceIn(0, range).div(range.toFloat())
            } else if (curValue < 1f) {
                // position beyond start + range, use relative distance
                curValue = ((position - lastPosition).toFloat() / range + curValue).coerceIn(0f, 1f)
            }
            if (curValue != progress) {
                progress = curValue
                callback(curValue)
            }

            lastPosition = position
        }
    }

    fun reset(pos: Int = 0) {
        interpolator.apply {
            // Unlike onListScrolled, this always invokes the callback and leaves lastPosition
            // unchanged.
            progress = (pos - start).coerceIn(0, range).div(range.toFloat())
            callback(progress)
        }
    }

    fun isAnimationRunning(): Boolean = isToolbarAnimating

    /**
     * Slides the toolbar back into place when [visible], or up out of sight above its own height.
     */
    fun updateToolbarVisibility(visible: Boolean) {
        val targetY = if (visible) 0f else -parent.height.toFloat()
        if (parent.translationY == targetY) return
        isToolbarAnimating = true
        parent.animate().translationY(targetY).setDuration(TOOLBAR_ANIMATION_DURATION)
            .withEndAction { isToolbarAnimating = false }.start()
    }

    class Interpolator(val start: Int, val range: Int, val callback: (Float) -> Unit) {
        var lastPosition = Int.MIN_VALUE
        /**
         * Starts at 100, above the 0..1 range, so the relative branch of onListScrolled does
         * nothing until a position inside the range is seen.
         */
        var progress = 1f * 100
    }

    private companion object {
        const val TOOLBAR_ANIMATION_DURATION = 200L
    }
}
