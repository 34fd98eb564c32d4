/*
 * Fades one of the editor watermark controller's two menu layouts as a ValueAnimator runs.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.pictureeditorpage.app.watermark.EditorWatermarkUIController

class EditorWatermarkAnimationListener(val controller: EditorWatermarkUIController, val kind: Int) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Kind 0 drives the info menu and every other value drives the normal menu. The animator
        // must yield Float values, or the cast fails.
        when (kind) {
            0 -> {
                val animatedValue = animator.animatedValue
                controller.infoMenuLayout.alpha = animatedValue as Float
            }
            else -> {
                val animatedValue = animator.animatedValue
                controller.normalMenuLayout.alpha = animatedValue as Float
            }
        }
    }
}
