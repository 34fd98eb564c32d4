/*
 * Resets the target view to full opacity and zero horizontal translation once an attached
 * animation ends, leaving it settled in place.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class AssembledAnimatorListener(private val target: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        target.alpha = 1f
        target.translationX = 0f
    }
}
