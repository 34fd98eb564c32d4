// Stand-in for the outside UI library's press-feedback helper: scales a view down while pressed.
package com.garberex.appcompat.pressfeedback

import android.view.View
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator

open class COUIPressFeedbackHelper(private val view: View?, private val type: Int) {
    /** Animates the view to its pressed scale when [pressed], back to full size otherwise. */
    fun executeFeedbackAnimator(pressed: Boolean) {
        val target = view ?: return
        val scale = if (pressed) pressedScale() else 1f
        target.animate().cancel()
        target.animate().scaleX(scale).scaleY(scale)
            .setDuration(if (pressed) PRESS_DURATION else RELEASE_DURATION)
            .setInterpolator(COUIMoveEaseInterpolator())
            .start()
    }

    private fun pressedScale(): Float = when (type) {
        CARD_PRESS_FEEDBACK -> 0.97f
        else -> 0.92f
    }

    companion object {
        const val CARD_PRESS_FEEDBACK = 0
        const val BUTTON_PRESS_FEEDBACK = 1
        const val TEXT_PRESS_FEEDBACK = 2
        private const val PRESS_DURATION = 200L
        private const val RELEASE_DURATION = 340L
    }
}
