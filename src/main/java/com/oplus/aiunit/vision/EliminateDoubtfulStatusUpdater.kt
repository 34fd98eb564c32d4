/*
 * Suspend function object that marks the eliminate sheet's status as content doubtful when it runs
 * with a coroutine scope.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminateSheet
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateStatus
import kotlinx.coroutines.CoroutineScope

class EliminateDoubtfulStatusUpdater(
    private val sheet: EliminateSheet
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused, and each call replaces the sheet's status with a new object.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.eliminateStatus = EliminateStatus(EliminateState.CONTENT_DOUBTFUL)
    }
}
