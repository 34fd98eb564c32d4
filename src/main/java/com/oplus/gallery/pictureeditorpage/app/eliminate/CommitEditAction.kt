package com.oplus.gallery.pictureeditorpage.app.eliminate

class CommitEditAction(
    private val sheet: EliminateSheet
) : () -> Unit {
    override fun invoke() {
        // Committing an edit only calls sendPasserbyState on the detector.
        sheet.passerbyDetector.sendPasserbyState()
    }
}
