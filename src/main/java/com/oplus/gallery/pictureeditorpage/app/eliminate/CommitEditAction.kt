package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState

class CommitEditAction(
    private val sheet: EliminateSheet
) : () -> Unit {
    override fun invoke() {
        // Committing an edit only hides the passerby tips.
        sheet.sendPasserbyState(PasserbyState.HIDE_TIPS)
    }
}
