/*
 * Handles the watermark custom-info dialog. Confirm stores the text on the controller, closes the
 * dialog and switches the selection state of the display-info item at the view and position given
 * at construction. Cancel only closes the dialog.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.view.View
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper

class CustomInfoDialogConfirmListener(private val controller: EditorWatermarkUIController, private val view: View, private val position: Int) :
    CustomInfoEditDialogHelper.ConfirmListener {
    override fun onConfirmed(text: String?) {
        controller.setWatermarkCustomInfo(text)
        controller.watermarkInfoDialog?.dismiss()
        controller.displayInfoAdapter.switchSelectState(view, position)
    }

    override fun onCancelled() {
        controller.watermarkInfoDialog?.dismiss()
    }

    override fun onTextChanged(text: String?) {
        // ignore
    }
}
