/*
 * Removes the clip on clipView when the animation ends; a null view makes this a no-op.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class EnteringClipLeftAnimatorListener(
    private val clipView: View?
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        clipView?.setClipBounds(null)
    }
}
