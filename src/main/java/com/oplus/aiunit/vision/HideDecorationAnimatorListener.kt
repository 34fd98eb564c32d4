/*
 * Animator end callback for the hide-decoration animation. It makes the bottom decoration view
 * invisible, then passes the animator on to the Hide state's own end handler.
 */
package com.oplus.aiunit.vision

import android.animation.Animator
import android.view.View

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoDecorationState

class HideDecorationAnimatorListener(
    private val section: PhotoContainerSection,
    private val decorationState: PhotoDecorationState.Hide
) : (Animator) -> Unit {
    override fun invoke(it: Animator) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        section.bottomDecorationView.visibility = View.INVISIBLE
        decorationState.animator.onEnd(it)
    }
}
