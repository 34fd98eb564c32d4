package com.oplus.gallery.settingpage

import android.view.View
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.gallery.standard_lib.file.File

/**
 * Tells the user where the downloaded privacy statement was saved
 * ([PrivacyPolicyViewContentImpl.PrivacyPolicyJavascriptInterface.download]).
 */
internal object ExportPolicyDialog {
    /** A dialog titled with the statement's title that shows the saved file's path; nothing without a view. */
    fun showSuccessDialog(view: View?, file: File) {
        val context = view?.context ?: return
        COUIAlertDialogBuilder(context)
            .setTitle(R.string.export_settings_privacy_statement_title_gallery)
            .setMessage(file.absolutePath)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
