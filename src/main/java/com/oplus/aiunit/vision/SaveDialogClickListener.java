/*
 * Handles one button of the editor's save dialog: mode 0 is overwrite-original, any other mode is
 * save-as-new. Each branch logs the click and forwards the clicked button to the
 * SaveDialogCallback. If the dialog's check box exists and is ticked, the branch then stores its
 * choice on EditorBaseUIController, as save status 0 for overwrite or 1 for as-new.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;

import java.util.Objects;

public final class SaveDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final EditorBaseState.SaveDialogCallback callback;
    public final COUICheckBox checkBox;
    public final EditorBaseUIController controller;

    public SaveDialogClickListener(EditorBaseUIController editorBaseUIController, EditorBaseState.SaveDialogCallback saveDialogCallback, COUICheckBox couiCheckBox, int mode) {
        this.mode = mode;
        this.controller = editorBaseUIController;
        this.callback = saveDialogCallback;
        this.checkBox = couiCheckBox;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                EditorBaseUIController overwriteController = this.controller;
                EditorBaseState.SaveDialogCallback overwriteCallback = this.callback;
                COUICheckBox overwriteCheckBox = this.checkBox;
                // Throws NullPointerException before the callback runs if no controller was given.
                Objects.requireNonNull(overwriteController);
                GLog.d("EditorBaseUIController", "[buildSaveDialog] overwrite original clicked.");
                // The callback runs before the status is stored, so any status it reads is the
                // value from before this click.
                overwriteCallback.clickAction(which);
                // With no check box, or an unticked one, only the callback runs and the stored
                // save status stays as it was.
                if (overwriteCheckBox != null && overwriteCheckBox.isChecked()) {
                    overwriteController.setEditorSaveStatus(0);
                    return;
                }
                return;
            default:
                EditorBaseUIController asNewController = this.controller;
                EditorBaseState.SaveDialogCallback asNewCallback = this.callback;
                COUICheckBox asNewCheckBox = this.checkBox;
                Objects.requireNonNull(asNewController);
                GLog.d("EditorBaseUIController", "[buildSaveDialog] as new clicked.");
                asNewCallback.clickAction(which);
                if (asNewCheckBox != null && asNewCheckBox.isChecked()) {
                    // Status 1 records save-as-new, matching 0 for overwrite in the other branch.
                    asNewController.setEditorSaveStatus(1);
                    return;
                }
                return;
        }
    }
}
