/*
 * When an animation ends, puts the view back to full opacity and zero horizontal offset, whatever
 * values the animation left behind.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class FromCameraAssembledAnimatorListener(val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.alpha = 1f
        view.translationX = 0f
    }
}
