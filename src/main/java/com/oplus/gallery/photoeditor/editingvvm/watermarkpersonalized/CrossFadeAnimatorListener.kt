/*
 * Restores the views when a cross-fade animation ends. The source view becomes fully opaque again
 * and the target view is hidden. The container's clip is removed and the pre-draw listener that
 * drove the fade is detached.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

internal class CrossFadeAnimatorListener(
    private val sourceView: View?,
    private val targetView: View?,
    private val container: ViewGroup?,
    private val preDrawListener: CrossFadePreDrawListener,
    private val animator: ValueAnimator?,
    private val editSection: WatermarkPersonalizedEditSection
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        sourceView?.alpha = 1f
        targetView?.visibility = View.GONE
        container?.setClipBounds(null)
        container?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        // The preview constraint reset runs only when an animator was supplied; with a null
        // animator it is skipped.
        animator?.let {
            with(editSection) { resetPreviewConstraintState() }
        }
    }
}
