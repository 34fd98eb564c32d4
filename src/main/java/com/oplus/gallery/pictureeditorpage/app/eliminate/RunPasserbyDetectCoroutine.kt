/*
 * Drives one passerby detection for the eliminate stack's current index. It logs and notifies the
 * listener of the start, then resolves the coroutine's own Job. It then either replays cached
 * passerby layers through handlePasserbyResult or waits for the panoramic segment, passing a
 * PasserbyDetectCallback that later routes the fresh result through RetryDetectCoroutine.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.aiunit.vision.PasserbyDetectWaitAction
import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class RunPasserbyDetectCoroutine(
    private val sheet: EliminateSheet,
    private val detector: EliminateSheet.PasserbyDetector,
) {
    suspend fun run(scope: CoroutineScope) {
        // The index is read once, so every later step refers to the same stack entry even if
        // currentIndex changes meanwhile.
        val stackIndex = sheet.eliminateStack.currentIndex
        GLog.d(detector.logTag) { DetectStartLog(stackIndex)() }
        sheet.runOnUi(NotifyDetectStartAction(detector))
        val job = scope.coroutineContext[Job]
        // Without a Job there is nothing to tag results with, so detection stops after the start
        // notification.
        if (job == null) {
            GLog.e(detector.logTag, "detect job is null")
            return
        }
        val cached = sheet.eliminateStack.peekPasserbyLayers(stackIndex)
        val ran = if (cached != null) {
            GLog.d(detector.logTag) { CachedDetectResultLog(stackIndex)() }
            detector.handlePasserbyResult(
                error = null,
                info = cached,
                isEliminateAllPasserby = false,
                stackIndex = stackIndex,
                localDetectJob = job
            )
            true
        } else {
            false
        }
        // No cached result for this stack index: wait for the panoramic segment and detect
        if (!ran) {
            val callback = PasserbyDetectCallback(
                sheet = sheet,
                detector = detector,
                stackIndex = stackIndex,
                job = job
            )
            sheet.waitPanoramicSegment(
                stackIndex = stackIndex,
                beforeWaiting = PasserbyDetectWaitAction,
                block = DetectInternalCallback(job, detector, sheet, callback, stackIndex)
            )
        }
    }
}
