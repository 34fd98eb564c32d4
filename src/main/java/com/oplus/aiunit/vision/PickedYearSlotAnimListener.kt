/*
 * Invalidates the drawer's host view on each animation update, so the picked year slot redraws
 * every animation frame.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.timelinepage.drawer.PickedYearSlotDrawer

class PickedYearSlotAnimListener(
    private val drawer: PickedYearSlotDrawer,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        drawer.hostView.invalidate()
    }
}
