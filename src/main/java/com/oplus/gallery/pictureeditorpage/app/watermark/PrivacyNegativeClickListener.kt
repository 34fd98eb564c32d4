package com.oplus.gallery.pictureeditorpage.app.watermark

import com.oplus.gallery.business_lib.helper.PermissionDialogHelper

class PrivacyNegativeClickListener(private val controller: EditorWatermarkUIController) :
    PermissionDialogHelper.NegativeClickListener {
    override fun onNegativeClick() {
        // Item 1 of the display info menu is the location entry.
        controller.displayInfoAdapter.setSelect(1, false)
        // Menu item and watermark state are both turned off so they stay in step.
        controller.watermarkState.changeWatermarkShowLocation(false)
    }
}
