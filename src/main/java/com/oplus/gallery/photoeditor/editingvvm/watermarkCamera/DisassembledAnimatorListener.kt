/*
 * Hides the target view when an attached animation ends, then restores its opacity and horizontal
 * translation so a later reveal starts from a settled state.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class DisassembledAnimatorListener(private val target: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        target.visibility = View.INVISIBLE
        target.alpha = 1f
        target.translationX = 0f
    }
}
