/*
 * Shows an alert that cannot be cancelled when the Olive tool is chosen while the Olive scene is
 * not active. The dialog is built once per instance and reused on each showTips call.
 */
package com.oplus.gallery.pictureeditorpage.scene

import android.content.Context
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.gallery.photoeditor.R

internal class OliveImageUnsupportTips(private val context: Context, private val oliveImageScene: OliveImageScene) : IEditorUnSupportTips {
    private val unSupportEditDialogTitle by lazy { context.getString(R.string.picture3d_editor_olive_dialog_title_backup) }
    private val unSupportEditDialogMessage by lazy {
        context.getString(R.string.picture3d_editor_olive_dialog_content_1st_backup) +
            '\n' +
            context.getString(R.string.picture3d_editor_olive_dialog_content_2nd_backup)
    }

    private val dialog by lazy {
        COUIAlertDialogBuilder(context)
            .setMessage(unSupportEditDialogMessage)
            .setPositiveButton(context.getString(R.string.picture_editor_local_hdr_popups_btn_ok), null)
            .setCancelable(false)
            .setTitle(unSupportEditDialogTitle)
            .create()
    }

    private val oliveToolId = R.id.picture3d_editor_id_olive

    override fun shouldShowTips(targetPopupViewId: Int): Boolean {
        return targetPopupViewId == oliveToolId && !oliveImageScene.isActive()
    }

    override fun showTips(nextAction: () -> Unit) {
        // nextAction is never called, so the action that asked for the tip does not go on.
        dialog.show()
    }
}
