package com.oplus.gallery.business_lib.drag

import android.animation.ValueAnimator

/**
 * One step of the dragged item's scale animation: the list is redrawn, and its drawing reads the
 * animator's current scale.
 */
object AnimatorFactory {
    @JvmStatic
    fun invoke(helper: ItemDragHelper, animation: ValueAnimator) {
        helper.recyclerView?.invalidate()
    }
}
