/*
 * Handles the privacy watermark custom-text dialog. Each text change is sent on notifierChannel as
 * a preview. Confirm dismisses the dialog and commits the text through the section. Cancel
 * dismisses the dialog and rolls back the preview according to the mode the listener was built
 * with.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper

class PrivacyCustomInfoConfirmListener(
    private val section: WatermarkSection,
    private val isCustomInfoMode: Boolean,
    private val initialInfo: String?,
    private val styleIndex: Int
) : CustomInfoEditDialogHelper.ConfirmListener {
    /**
     * Changes are only previewed here; the text is stored only through
     * setPrivacyWatermarkCustomInfo on confirm.
     */
    override fun onTextChanged(text: String?) {
        section.notifierChannel?.notify(
            WatermarkUiBean(
                WatermarkUiBeanId.CHANGE_PRIVACY_WATERMARK_CUSTOM_INFO,
                privacyCustomInfo = text
            )
        )
    }

    override fun onConfirmed(text: String?) {
        section.privacyCustomInfoDialog?.dismiss()
        section.setPrivacyWatermarkCustomInfo(text)
    }

    override fun onCancelled() {
        section.privacyCustomInfoDialog?.dismiss()
        // In custom-info mode the preview text goes back to initialInfo. Otherwise the style list
        // is reselected at styleIndex and that style selection is broadcast again.
        if (isCustomInfoMode) {
            section.notifierChannel?.notify(
                WatermarkUiBean(
                    WatermarkUiBeanId.CHANGE_PRIVACY_WATERMARK_CUSTOM_INFO,
                    privacyCustomInfo = initialInfo
                )
            )
        } else {
            section.privacyStyleAdapter?.select(styleIndex)
            section.notifierChannel?.notify(
                WatermarkUiBean(
                    WatermarkUiBeanId.ON_PRIVACY_WATERMARK_STYLE_SELECTED,
                    styles = styleIndex
                )
            )
        }
    }
}
