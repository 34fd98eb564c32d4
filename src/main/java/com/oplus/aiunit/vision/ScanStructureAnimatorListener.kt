/*
 * On every animation frame, writes the animator's current value into each sprite and then calls
 * updateProperty on it. Mode 0 drives scanStructureLight, and any other mode drives
 * scanStructureLightAlpha.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.cutoutEffect.Sprite

class ScanStructureAnimatorListener(private val sprites: Set<Sprite>, private val mode: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> {
                for (sprite in sprites) {
                    // animatedValue is cast to Float, so the animator must produce floats or this
                    // cast throws ClassCastException.
                    sprite.scanStructureLight = animator.animatedValue as Float
                    sprite.updateProperty()
                }
            }

            else -> {
                for (sprite in sprites) {
                    sprite.scanStructureLightAlpha = animator.animatedValue as Float
                    sprite.updateProperty()
                }
            }
        }
    }
}
