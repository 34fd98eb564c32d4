/*
 * When the privacy dialog's negative button is clicked, notifies uiBeanChannel and deselects menu
 * item 1.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import com.oplus.gallery.business_lib.helper.PermissionDialogHelper

class PrivacyNegativeClickListener(
    private val section: WatermarkSection
) : PermissionDialogHelper.NegativeClickListener {
    override fun onNegativeClick() {
        section.uiBeanChannel?.notify(
            WatermarkUiBean(WatermarkUiBeanId.PRIVACY_DIALOG_NEGATIVE_CLICK)
        )
        section.menuAdapter?.setSelect(1, false)
    }
}
