/*
 * Reacts to the privacy watermark custom-text dialog. Each typed change is previewed on the
 * watermark state, and confirm closes the dialog and commits the text. Cancel closes it and rolls
 * back using values captured at construction: with privacy already enabled it restores the earlier
 * customInfo, otherwise it reselects styleIndex and reports that style to the icon listener.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper

class PrivacyWatermarkCustomDialogListener(
    private val controller: EditorWatermarkUIController,
    private val privacyEnabled: Boolean,
    private val customInfo: String,
    private val styleIndex: Int,
) : CustomInfoEditDialogHelper.ConfirmListener {
    override fun onConfirmed(text: String?) {
        controller.privacyInfoDialog?.dismiss()
        controller.setPrivacyWatermarkCustomInfo(text)
    }

    override fun onCancelled() {
        controller.privacyInfoDialog?.dismiss()
        if (privacyEnabled) {
            (controller.mEditorState as? EditorWatermarkState)?.changePrivacyWatermarkCustomInfo(customInfo)
        } else {
            controller.privacyStyleAdapter?.select(styleIndex)
            controller.editorStateIconListener.onPrivacyWatermarkStyleSelected(null, styleIndex)
        }
    }

    override fun onTextChanged(text: String?) {
        (controller.mEditorState as? EditorWatermarkState)?.changePrivacyWatermarkCustomInfo(text)
    }
}
