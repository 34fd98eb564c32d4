/*
 * Shows an invalid-input error on the privacy custom dialog when verification reports 1. Any other
 * result is ignored.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import android.content.Context
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper

class PrivacyInputListener(
    private val section: WatermarkSection,
    private val context: Context
) : CustomInfoEditDialogHelper.InputListener {
    override fun onInputVerified(result: Int) {
        // 1: the input failed verification
        if (result == 1) {
            section.privacyCustomDialog?.showError(
                context.getString(R.string.picture_editor_privacy_watermark_diy_input_invalid)
            )
        }
    }
}
