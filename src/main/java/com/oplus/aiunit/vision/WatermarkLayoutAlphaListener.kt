/*
 * Applies each animation frame's value to the alpha of one section layout. The layout is chosen by
 * the kind fixed at construction, and its property is read again every frame.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkSection

class WatermarkLayoutAlphaListener(
    private val section: WatermarkSection,
    private val layoutKind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Kind 0 targets the normal menu layout; any other value, such as 1 or -1, targets the
        // normal tool layout.
        when (layoutKind) {
            0 -> {
                val layout = section.normalMenuLayout
                // A missing layout just skips this frame.
                if (layout != null) {
                    // The animator must yield Float values, or this cast throws.
                    layout.alpha = animation.getAnimatedValue() as Float
                }
            }
            else -> {
                val layout = section.normalToolLayout
                if (layout != null) {
                    layout.alpha = animation.getAnimatedValue() as Float
                }
            }
        }
    }
}
