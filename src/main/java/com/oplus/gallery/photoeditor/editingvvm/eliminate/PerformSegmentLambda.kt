/*
 * Suspending step that logs, runs impl.performSegment, and only after it returns cancels and
 * clears impl.segmentJob.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.foundation.util.debug.GLog

internal class PerformSegmentLambda(private val impl: EliminateVM.AiEliminateVMImpl) {
    suspend operator fun invoke() {
        GLog.d("EliminateVM", 3, "[performSegment]")
        impl.performSegment()
        impl.segmentJob?.cancel()
        impl.segmentJob = null
    }
}
