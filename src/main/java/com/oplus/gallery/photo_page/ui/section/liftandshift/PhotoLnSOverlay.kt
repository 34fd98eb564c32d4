/*
 * Wraps one container view as a photo slot overlay: attach adds it to fill the parent, detach
 * removes it, and hide and show switch it between GONE and VISIBLE. Inset and slot-transform
 * changes are ignored, so it does not follow slot movement.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.photopager.PhotoSlotOverlay

/**
 * 长按主体后浮层Overlay
 *
 * @property containerView View
 * @constructor
 */
internal class PhotoLnSOverlay(val containerView: View) :
    PhotoSlotOverlay {

    override fun attach(parent: ViewGroup) {
        // Attach makes the view visible again even after an earlier hide.
        containerView.visibility = View.VISIBLE
        parent.addView(
            containerView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun detach(parent: ViewGroup) {
        parent.removeView(containerView)
    }

    override fun hide() {
        containerView.visibility = View.GONE
    }

    override fun show() {
        containerView.visibility = View.VISIBLE
    }

    override fun onInsetChanged(left: Int, top: Int, right: Int, bottom: Int) {
        // do nothing
    }

    override fun onSlotTransformChanged(slotTransform: Matrix) {
        // no impl
    }
}
