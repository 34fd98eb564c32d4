/*
 * Animates a loading button's drawable color toward a target color and remembers the last color it
 * settled on, so that a repeat request for that same target is skipped. currentColor changes only
 * when a color is applied at once or when an animation ends. A request that arrives while an
 * animation is still running can therefore start a second animator toward the same color.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import com.garberex.appcompat.button.COUILoadingButton

internal class AutoMosaicAnim {

    var currentColor = 0
    val autoMosaicInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)

    fun startSelectAnim(button: COUILoadingButton?, fromColor: Int, toColor: Int, anim: Boolean) {
        if (button == null) return
        // This check compares against the last settled color, not fromColor, so a caller's
        // fromColor can differ from what the button actually shows.
        if (currentColor == toColor) return
        if (!anim) {
            button.setDrawableColor(toColor)
            currentColor = toColor
            return
        }

        // ArgbEvaluator blends each ARGB channel separately, over 150 ms on an ease-in-out curve.
        ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor).apply {
            setInterpolator(autoMosaicInterpolator)
            duration = 150L
            addUpdateListener {
                button.setDrawableColor(animatedValue as Int)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // If the animation is cancelled, currentColor keeps its old value, so a later
                    // call with the same toColor will run again.
                    currentColor = toColor
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    companion object
}
