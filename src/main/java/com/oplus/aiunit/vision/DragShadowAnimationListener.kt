/*
 * Drives a drag shadow from an animator's 0..1 value. Each update raises alpha, shrinks the offset
 * toward zero and grows the scale from startValue toward full, multiplied by the drag item's start
 * scale, then redraws the dragged view's shadow. Alpha and offset stay untouched while the
 * section's drop animator is running.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.util.SizeF
import android.view.View
import com.oplus.gallery.business_lib.util.draganddrop.shadowbuilder.LnSDragShadowBuilder
import com.oplus.gallery.foundation.liftandshift.data.DragItem
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

/**Animates the drag shadow's alpha, offset and scale and updates the dragged view.*/
class DragShadowAnimationListener(
    private val startValue: Float,
    private val dragItem: DragItem,
    private val offsetX: Float,
    private val offsetY: Float,
    private val shadowBuilder: LnSDragShadowBuilder,
    private val dragView: View,
    private val section: PhotoLnSSection,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        // A value of 0 gives 0.6 alpha and a value of 1 gives 1.0.
        val alpha: Float = 0.4f * value + 0.6f
        // For example, startValue 0.8 at value 0.5 gives 0.9, and the scale reaches 1 at the end.
        val scale: Float = startValue + value * (1f - startValue)
        val finalScale: Float = scale * dragItem.startScale
        // The offset shrinks linearly and is zero at value 1.
        val moveX: Float = offsetX * (1 - value)
        val moveY: Float = offsetY * (1 - value)

        // Alpha and offset are left alone while the section's own shadow animation runs
        if (section.dropAnimator?.isRunning != true) {
            shadowBuilder.setAlpha(alpha)
            shadowBuilder.setTranslateMoveToDown(
                SizeF(moveX, moveY)
            )
        }
        shadowBuilder.setBitmapScale(
            finalScale
        )
        dragView.updateDragShadow(shadowBuilder)
    }
}
