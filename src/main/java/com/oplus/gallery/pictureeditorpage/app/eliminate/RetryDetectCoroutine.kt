/*
 * Forwards one detection outcome, an error state or passerby info, to
 * detector.handlePasserbyResult along with the captured stack index and job as localDetectJob.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.pictureeditorpage.app.eliminate.passerby.PasserbyInfo
import kotlinx.coroutines.Job

/**
 * Hands a freshly detected result to the detector without caching it.
 */
internal class RetryDetectCoroutine(
    private val detector: EliminateSheet.PasserbyDetector,
    private val errorState: PasserbyState?,
    private val passerbyInfo: PasserbyInfo?,
    private val stackIndex: Int,
    private val job: Job,
) {
    suspend fun run() {
        // isEliminateAllPasserby is fixed to true here, while the cached-result path in
        // RunPasserbyDetectCoroutine passes false.
        detector.handlePasserbyResult(
            error = errorState,
            info = passerbyInfo,
            isEliminateAllPasserby = true,
            stackIndex = stackIndex,
            localDetectJob = job
        )
    }
}
