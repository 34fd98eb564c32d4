/*
 * Removes the clip on clipView when an entering animation ends, so the view draws in full.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class EnteringClipBottomAnimatorListener : AnimatorListenerAdapter() {

    /**
     * Must be assigned before the animation ends, or onAnimationEnd throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clipView: View

    override fun onAnimationEnd(animation: Animator) {
        clipView.setClipBounds(null)
    }
}
