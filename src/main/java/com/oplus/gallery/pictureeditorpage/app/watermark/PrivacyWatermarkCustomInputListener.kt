/*
 * Shows the invalid-input message on the controller's privacy info dialog when verification
 * returns 1. Other results are ignored, and nothing is shown if no dialog is set.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.content.Context
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper

class PrivacyWatermarkCustomInputListener(private val controller: EditorWatermarkUIController, private val context: Context) :
    CustomInfoEditDialogHelper.InputListener {
    override fun onInputVerified(error: Int) {
        // Result 1 means the entered text was rejected as invalid.
        if (error == 1) {
            controller.privacyInfoDialog?.showError(context.getString(R.string.picture_editor_privacy_watermark_diy_input_invalid))
        }
    }
}
