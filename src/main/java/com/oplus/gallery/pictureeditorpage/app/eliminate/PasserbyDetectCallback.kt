/*
 * Receives a detection outcome, either an error state or passerby info, and handles it
 * asynchronously. It launches a RetryDetectCoroutine in the sheet's eliminateScope on
 * ELIMINATE_WORK, carrying the stack index and job captured when detection began.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.ELIMINATE_WORK
import com.oplus.gallery.pictureeditorpage.app.eliminate.passerby.PasserbyInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class PasserbyDetectCallback(
    private val sheet: EliminateSheet,
    private val detector: EliminateSheet.PasserbyDetector,
    private val stackIndex: Int,
    private val job: Job,
) : (PasserbyState?, PasserbyInfo?) -> Unit {
    override fun invoke(errorState: PasserbyState?, passerbyInfo: PasserbyInfo?) {
        // The launched coroutine is a child of eliminateScope, not of job, so cancelling job alone
        // does not cancel it. The job is only passed along as localDetectJob.
        sheet.eliminateScope.launch(Dispatchers.ELIMINATE_WORK) {
            RetryDetectCoroutine(
                detector = detector,
                errorState = errorState,
                passerbyInfo = passerbyInfo,
                stackIndex = stackIndex,
                job = job
            ).run()
        }
    }
}
