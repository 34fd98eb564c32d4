/*
 * Turns a ValueAnimator's frames into updates on an EditorColorAndIconAnimation. The type given at
 * construction decides what each animated value drives: the stored color, an alpha applied to that
 * color, or the icon color.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAndIconAnimation

class AnimatorColorUpdateListener(
    private val section: EditorColorAndIconAnimation,
    private val type: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                // Type 0 only records the color. Nothing is applied on screen until a type 1 frame
                // reuses it.
                section.currentColor = animation.animatedValue as Int
            }

            1 -> {
                // Type 1 expects a Float animator. It leaves currentColor unchanged and applies an
                // alpha-adjusted copy of it.
                val alpha = animation.animatedValue as Float
                section.applyColor(EditorUIConfig.getAnimAlphaColor(alpha, section.currentColor))
            }

            else -> {
                section.currentIconColor = animation.animatedValue as Int
                section.applyIconColor(section.currentIconColor)
            }
        }
    }
}
