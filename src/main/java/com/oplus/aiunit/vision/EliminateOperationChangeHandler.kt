/*
 * Suspendable handler for a change on the eliminate sheet's operation stack: it snapshots the
 * passerby layers, runs the operation, refreshes the texture and UI from the stack's latest
 * bitmap, then reports the passerby layer diff and hides the passerby tips.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminateSheet
import kotlinx.coroutines.CoroutineScope

class EliminateOperationChangeHandler(
    private val sheet: EliminateSheet,
    private val operation: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Read before operation() so the diff at the end compares the layers before and after it.
        val prePasserbyLayers = sheet.eliminateStack.peekPasserbyLayers()
        operation()
        val bitmap = sheet.eliminateStack.peekPostBitmap()
        // With no bitmap the texture and UI stay as they were, but the passerby diff and tip
        // hiding still run.
        if (bitmap != null) {
            sheet.updateTexture2(bitmap)
            sheet.updateOperationUI()
        } else {
            GLog.e("EliminateSheet", "onOperationalStackChange error, bitmap is null")
        }
        sheet.handlePasserbyDiff(prePasserbyLayers, sheet.eliminateStack.peekPasserbyLayers())
        sheet.sendPasserbyState(PasserbyState.HIDE_TIPS)
    }
}
