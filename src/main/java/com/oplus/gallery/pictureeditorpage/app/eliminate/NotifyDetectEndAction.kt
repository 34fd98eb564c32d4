/*
 * Carries a finished detection's state, info and optional layers to the detector's listener.
 * Comparing the captured job with detectJob keeps results from a detection that has since been
 * replaced by another detectJob from reaching the listener.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyLayers
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.pictureeditorpage.app.eliminate.passerby.PasserbyInfo
import kotlinx.coroutines.Job

/**
 * Notifies the end of detection only if the job is still the detector's current one.
 */
internal class NotifyDetectEndAction(
    private val job: Job,
    private val detector: EliminateSheet.PasserbyDetector,
    private val passerbyState: PasserbyState,
    private val passerbyInfo: PasserbyInfo,
    private val passerbyLayers: PasserbyLayers?,
) : () -> Unit {
    override fun invoke() {
        // When detectJob is null or is another job, the end is not reported at all.
        if (job == detector.detectJob) {
            detector.listener.onPasserbyDetectEnd(
                status = passerbyState,
                info = passerbyInfo,
                passerbyLayers = passerbyLayers
            )
        }
    }
}
