package com.oplus.gallery.photoeditor.editingvvm.watermark

import android.view.View
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper

/**
 * Confirm operation in manual watermark editing.
 *
 * - confirm change in custom info and update watermark info.
 * - close edit dialog.
 * - switch the selection state of the menu item.
 */
class CustomInfoConfirmListener(
    private val section: WatermarkSection,
    private val view: View,
    private val position: Int
) : CustomInfoEditDialogHelper.ConfirmListener {
    /**
     * Live edits are ignored; only the confirmed text is applied.
     */
    override fun onTextChanged(text: String?) {}

    /**
     * The text is sent before the dialog closes and the menu selection switches; null text is
     * passed on unchanged.
     */
    override fun onConfirmed(text: String?) {
        section.uiBeanChannel?.notify(
            WatermarkUiBean(id = WatermarkUiBeanId.SET_WATERMARK_CUSTOM_INFO, normalCustomInfo = text)
        )
        section.customInfoDialog?.dismiss()
        section.menuAdapter?.switchSelectState(view, position)
    }

    /**
     * Cancel only closes the dialog, leaving watermark info and menu selection as they were.
     */
    override fun onCancelled() {
        section.customInfoDialog?.dismiss()
    }
}
