/*
 * Passes a click on the privacy dialog's negative button to the section as a
 * PRIVACY_DIALOG_NEGATIVE_CLICK bean on its UI bean channel.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.gallery.business_lib.helper.PermissionDialogHelper

class PrivacyNegativeClickListener(private val section: WatermarkMasterSection) :
    PermissionDialogHelper.NegativeClickListener {
    override fun onNegativeClick() {
        // When the section has no channel, the click is dropped without notice.
        section.uiBeanChannel?.notify(
            WatermarkMasterUIBean(id = WatermarkMasterUiBeanId.PRIVACY_DIALOG_NEGATIVE_CLICK)
        )
    }
}
