/*
 * Hides the view once its animation ends, using INVISIBLE so it keeps its layout space.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class FromCameraDisassembledAnimatorListener(val view: View): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.INVISIBLE
    }
}
