/*
 * Wraps a view as a photo slot overlay. Attaching makes the view visible and adds it to the parent
 * at full size, detaching removes it, and show and hide switch between VISIBLE and GONE.
 */
package com.oplus.gallery.photo_page.ui.section.supertext

import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup

import com.oplus.gallery.photopager.PhotoSlotOverlay

class SuperTextOverlay(val containerView: View) : PhotoSlotOverlay {
    override fun attach(parent: ViewGroup) {
        containerView.visibility = View.VISIBLE
        parent.addView(containerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onInsetChanged(left: Int, top: Int, right: Int, bottom: Int) {
        // no op
    }

    /**
     * Transform updates are ignored here because the section aligns the layout through its own
     * imageMatrix listener.
     */
    override fun onSlotTransformChanged(slotTransform: Matrix) {
        // no op
    }

    override fun detach(parent: ViewGroup) {
        parent.removeView(containerView)
    }

    override fun show() {
        containerView.visibility = View.VISIBLE
    }

    override fun hide() {
        containerView.visibility = View.GONE
    }
}
