/*
 * Drives a drag shadow from a ValueAnimator. Each frame scales the shadow's alpha linearly and its
 * translateMoveToDown offset quadratically by the animated value, then pushes the builder to the
 * dragged view.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import android.util.SizeF
import android.view.View
import com.oplus.gallery.business_lib.util.draganddrop.shadowbuilder.LnSDragShadowBuilder

class DragShadowAnimatorListener(
    val alpha: Float,
    val shadowBuilder: LnSDragShadowBuilder,
    val dragView: View,
    val translateX: Float,
    val translateY: Float,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val floatValue = animator.animatedValue as Float
        // Squaring makes the offset grow slower than the alpha. At a value of 0.5, alpha is half
        // its full value and the offset is a quarter of translateX and translateY.
        val fPow = floatValue * floatValue
        shadowBuilder.alpha = alpha * floatValue
        shadowBuilder.translateMoveToDown = SizeF(translateX * fPow, translateY * fPow)
        dragView.updateDragShadow(shadowBuilder)
    }
}
