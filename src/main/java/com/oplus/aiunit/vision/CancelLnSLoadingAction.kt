/*
 * Hides lift-and-shift content loading in order: it logs the time elapsed since startTime, cancels
 * the pending loading job if one exists, then posts false to the show-state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.liftandshift.PhotoLnSViewModel

internal class CancelLnSLoadingAction(private val viewModel: PhotoLnSViewModel, private val startTime: Long) : () -> Unit {
    override fun invoke() {
        GLog.d("PhotoLnSViewModel") {
            appendTime(startTime, newLogBuilder("[saveLnsResult] cancelContentLoadingShow costTime="))
        }
        viewModel.loadingJob?.cancel()
        // postValue hands the value to the main thread, so this action can run from any thread.
        viewModel.contentLoadingShowStateMutable.postValue(false)
    }
}
