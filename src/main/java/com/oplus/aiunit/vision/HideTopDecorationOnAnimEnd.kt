/*
 * When invoked with a finished animator, hides the section's top decoration with INVISIBLE, which
 * keeps its layout space, and ignores the animator.
 */
package com.oplus.aiunit.vision

import android.animation.Animator
import android.view.View
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection

class HideTopDecorationOnAnimEnd(private val section: PhotoContainerSection) : (Animator) -> Unit {
    override fun invoke(it: Animator) {
        section.topDecorationView.visibility = View.INVISIBLE
    }
}
