/*
 * One-shot pre-draw hook that clips the view group's top edge to the animator's current value
 * before a frame is drawn; a value of 40 gives Rect(0, 40, width, height).
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.ViewGroup
import android.view.ViewTreeObserver

internal class CrossFadePreDrawListener(val viewGroup: ViewGroup?, val animator: ValueAnimator) :
    ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        if (viewGroup != null) {
            // Removed first so the clip is applied only once; returning true lets the frame draw.
            viewGroup.viewTreeObserver.removeOnPreDrawListener(this)
            (animator.animatedValue as Int).also {
                viewGroup.clipBounds = Rect(0, it, viewGroup.width, viewGroup.height)
            }
        }
        return true
    }
}
