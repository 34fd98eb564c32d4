/*
 * Animator listener that removes the clip bounds from its view once an animation ends.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ClipTopAboveAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Setting null drops any clip rectangle, so the whole view draws again after the clipped
        // animation.
        view.clipBounds = null
    }
}
