/*
 * Handles a button press in the security share settings dialog: action 0 drops the checkbox
 * choices, and any other action copies them into the dialog's privacy and conversion settings;
 * both paths then dismiss the dialog.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.sharepage.securityshare.widget.SecurityShareSettingDialog

internal class SecurityShareDialogClickListener(
    private val dialog: SecurityShareSettingDialog,
    private val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        when (action) {
            0 -> { // Discard the checkbox states
                // isPendingFlag ends up false when the choices are discarded and true when they
                // are kept.
                dialog.isPendingFlag = false
                dialogInterface?.dismiss()
            }
            else -> { // Keep the checkbox states
                dialog.isPendingFlag = true
                dialog.apply {
                    // A null checkbox leaves its setting at the current value instead of clearing
                    // it.
                    isLocationPrivacyEnabled = locationCheckbox?.isChecked ?: isLocationPrivacyEnabled
                    isShotPrivacyEnabled = shotCheckbox?.isChecked ?: isShotPrivacyEnabled
                    imageConvertEnabled = imageConvertCheckbox?.isChecked ?: imageConvertEnabled
                    videoConvertEnabled = videoConvertCheckbox?.isChecked ?: videoConvertEnabled
                }
                dialogInterface?.dismiss()
            }
        }
    }
}
