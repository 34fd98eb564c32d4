package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.impl.CapsuleViewControllerImpl

/**
 * Returns the horizontal center of the default preview area in its parent's coordinates: left 40
 * and right 1040 give 540. The view must exist under the section's root view.
 */
class PreviewAreaCenterX(private val capsuleViewController: CapsuleViewControllerImpl) :
    Function0<Int> {
    override fun invoke(): Int {
        val findViewById =
            capsuleViewController.sectionBus.rootView.findViewById<View>(R.id.default_preview_area)
        return (findViewById.left + findViewById.right) / 2
    }
}
