/*
 * Handles capsule button clicks: start runs the section's image quality enhance entry check with a
 * callback, and cancel does nothing.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.CapsuleViewListener

internal class CapsuleViewListenerImpl(private val section: TransformSection) :
    CapsuleViewListener {

    override fun onStartBtnClicked() {
        section.imageQualityEnhanceEntryCheck(OnStartBtnClickedCallback(section))
    }

    override fun onCancelBtnClicked() {
    }
}
