/*
 * Suspending helper that forwards a status to the view model's statusPublisher and does nothing
 * when that publisher is null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateVM
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateStatus

private suspend fun EliminateVM.publishStatus(
    status: EliminateStatus,
) {
    statusPublisher?.publish(status)
}
