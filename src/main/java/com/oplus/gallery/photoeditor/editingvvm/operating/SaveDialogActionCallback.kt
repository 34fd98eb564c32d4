/*
 * Turns the save dialog's two buttons into save requests. Positive, save as new, uses mode 1 and
 * neutral, overwrite, uses mode 0. Each button sets exitCode to the same mode after notifying.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.notification.SaveDialogAction

class SaveDialogActionCallback(private val operatingVM: OperatingVM) : SaveDialogAction.ISaveConfirmCallback {
    override fun onPositiveButtonClicked(isRemember: Boolean) {
        GLog.d("OperatingVM", "[getSaveDialogActionCallback] as new clicked. isChecked=$isRemember")
        // With the remember box checked, the chosen mode is also stored as the editor save status,
        // here 1 for save as new.
        if (isRemember) {
            operatingVM.setEditorSaveStatus(1)
        }
        operatingVM.notifyToSave(uiSaveMode = 1)
        operatingVM.exitCode = 1
    }

    override fun onNeutralButtonClicked(isRemember: Boolean) {
        GLog.d("OperatingVM", "[getSaveDialogActionCallback] overwrite original clicked. isChecked=$isRemember")
        if (isRemember) {
            operatingVM.setEditorSaveStatus(0)
        }
        operatingVM.notifyToSave(uiSaveMode = 0)
        operatingVM.exitCode = 0
    }
}
