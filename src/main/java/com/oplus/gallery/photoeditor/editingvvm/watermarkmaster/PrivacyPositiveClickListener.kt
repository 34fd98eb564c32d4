/*
 * Passes a click on the privacy dialog's positive button to the section as a
 * PRIVACY_DIALOG_POSITIVE_CLICK bean on its UI bean channel.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.gallery.business_lib.helper.PermissionDialogHelper

class PrivacyPositiveClickListener(private val section: WatermarkMasterSection) :
    PermissionDialogHelper.PositiveClickListener {
    override fun onPositiveClick() {
        // When the section has no channel, the click is dropped without notice.
        section.uiBeanChannel?.notify(
            WatermarkMasterUIBean(id = WatermarkMasterUiBeanId.PRIVACY_DIALOG_POSITIVE_CLICK)
        )
    }
}
