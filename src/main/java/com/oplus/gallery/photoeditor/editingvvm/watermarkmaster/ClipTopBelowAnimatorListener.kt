package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ClipTopBelowAnimatorListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Holds no view to restore, so ending the animation fails
        throw NullPointerException()
    }
}
