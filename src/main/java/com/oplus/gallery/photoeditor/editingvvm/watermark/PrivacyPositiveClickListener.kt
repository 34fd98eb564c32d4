package com.oplus.gallery.photoeditor.editingvvm.watermark

import com.oplus.gallery.business_lib.helper.PermissionDialogHelper

/**
 * When click positive button. i.e. authorize privacy.
 *
 * Notify the channel, and update [section.watermarkMenuAdapter].
 */
class PrivacyPositiveClickListener(
    private val section: WatermarkSection
) : PermissionDialogHelper.PositiveClickListener {
    /**
     * Notifies first, then marks the item at index 1 selected; the negative listener uses the same
     * index.
     */
    override fun onPositiveClick() {
        section.uiBeanChannel?.notify(
            WatermarkUiBean(WatermarkUiBeanId.PRIVACY_DIALOG_POSITIVE_CLICK)
        )

        // select the second item (true for positive, false for negative)
        section.menuAdapter?.setSelect(1, true)
    }
}
