/*
 * Drives the page container's background color through ColorAnimator, whose update lambda recolors
 * the existing ColorDrawable or installs a new one. doTransition plays keyed color params,
 * doInterruptedTransition retargets from the animator's current color, and doCancelTransition
 * stops it. All three share the one animator and its currentColor.
 */
package com.oplus.gallery.photo_page.ui.transition

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.animation.Interpolator

import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.ui.animation.ColorAnimator

class BackgroundColorTransition(private val pageContainer: View) : PhotoPageTransition<Color> {

    // Reuses the existing ColorDrawable when possible, otherwise installs a new one
    private val colorAnimator = ColorAnimator { color ->
        (pageContainer.background as? ColorDrawable)?.let { it.color = color.toArgb() }
            ?: run { pageContainer.background = ColorDrawable(color.toArgb()) }
    }

    override fun doTransition(
        transition: AnimationKeyParams<Color>,
        onStart: () -> Unit,
        onEnd: () -> Unit,
        onCancel: () -> Unit,
        onUpdate: () -> Unit
    ) {
        // A zero duration or no colors skips animating: the last color, if any, is applied at
        // once. onStart then onEnd still fire, but onCancel and onUpdate never do.
        if (transition.duration == 0L || transition.animations.isNullOrEmpty()) {
            // currentColor is set as well as the view, so a later interrupted transition starts
            // from this applied color instead of an older one.
            transition.animations.lastOrNull()?.let { color ->
                colorAnimator.currentColor = color
                colorAnimator.onColorChanged(color)
            }
            onStart()
            onEnd()
            return
        }

        colorAnimator.animateColors(
            transition,
            onStart = { onStart() },
            onEnd = { onEnd() },
            onCancel = { onCancel() },
            onUpdate = { onUpdate() }
        )
    }

    override fun doInterruptedTransition(
        duration: Long,
        startDelay: Long,
        interpolator: Interpolator?,
        target: Color,
        onStart: () -> Unit,
        onEnd: () -> Unit,
    ) {
        // Keys run from whatever currentColor the animator holds to target (for example gray then
        // white), so the new run begins at the color last recorded rather than at an earlier start
        // key.
        val animParams = AnimationKeyParams(
            duration = duration,
            startDelay = startDelay,
            animations = arrayOf(colorAnimator.currentColor, target),
            interpolator = interpolator
        )

        // Only start and end are forwarded, so cancel and update are not reported for interrupted
        // runs.
        colorAnimator.animateColors(
            transition = animParams,
            onStart = { onStart() },
            onEnd = { onEnd() },
        )
    }

    override fun doCancelTransition() {
        colorAnimator.cancelAnimation()
    }
}
