/*
 * Forwards each ValueAnimator frame to the DiffAnimator's listener as a progress value for one
 * element holder. The mode picks the removal, insertion or move callback. A redraw is then
 * requested so the new progress shows on screen.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.business_lib.timeline.diff.DiffAnimator
import com.oplus.gallery.business_lib.timeline.diff.ElementHolder

private class DiffAnimatorUpdateListener(
    private val animator: DiffAnimator<ElementHolder>, val holder: ElementHolder, val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // mode 0 means removing, 1 means inserting, and any other value moves; for example, mode 2
        // reaches onMoving.
        when (mode) {
            0 -> {
                // animatedValue is cast to Float, so the driving animator must produce floats; any
                // other value type throws here.
                animator.animationListener?.onRemoving(
                    holder, valueAnimator.animatedValue as Float
                )
                // The redraw is requested even when no listener is set, because the listener call
                // is null-safe.
                animator.requestInvalidate()
            }

            1 -> {
                animator.animationListener?.onInserting(
                    holder, valueAnimator.animatedValue as Float
                )
                animator.requestInvalidate()
            }

            else -> {
                animator.animationListener?.onMoving(
                    holder, valueAnimator.animatedValue as Float
                )
                animator.requestInvalidate()
            }
        }
    }

}
