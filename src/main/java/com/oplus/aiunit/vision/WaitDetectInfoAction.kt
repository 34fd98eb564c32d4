/*
 * Deferred action that, when invoked, sets the sheet's eliminate status to a new status in the
 * WAIT_DETECT_INFO state, replacing the previous status object.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminateSheet
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateStatus

class WaitDetectInfoAction(private val sheet: EliminateSheet) : () -> Unit {
    override fun invoke() {
        sheet.eliminateStatus = EliminateStatus(EliminateState.WAIT_DETECT_INFO)
    }
}
