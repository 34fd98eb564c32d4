/*
 * Sets up EDR brightness for a preview's enter transition. The flags are computed on the calling
 * dispatcher. The session is then configured and attached to the transition on the UI dispatcher.
 * The run is wrapped in a trace section, and if the page is already PRESENTED, the transition is
 * told its enter transition has finished.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.photo_page.ui.transition.BrightenPreviewTransition
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EdrInitTransitionCoroutine(
    private val transition: BrightenPreviewTransition,
    private val mediaItem: MediaItem,
    private val session: IBrightenSession
) {
    suspend fun run() {
        GTrace.traceBegin("BrightenPreviewTransition.initEdrParametersWhenEnterTransitionStart")
        val edrFlag = transition.getEnterTransitionEdrFlags(mediaItem)
        withContext(Dispatchers.UI.immediate) {
            session.setEdrFlag(edrFlag)
            // The parameters are marked invisible before they are handed to the session below.
            transition.edrParameters.setInvisible()
            session.setEdrParameters(transition.edrParameters)
            // The session is attached only after the flag and parameters have been applied to it.
            transition.brightenSession = session
            GLog.d(TAG, "initEdrParametersWhenEnterTransitionStart end")
            // This check also covers a page that finished presenting before this setup ran, so the
            // finish notice is still sent.
            if (transition.viewModel.pageManagement.photoPageTransitionState.value ==
                PhotoPageManagementViewModel.PageTransitionState.PRESENTED
            ) {
                GLog.i(TAG, "initEdrParametersWhenEnterTransitionStart and transition finished.")
                transition.notifyPreviewEnterTransitionFinish()
            }
        }
        GTrace.traceEnd()
    }

    private companion object {
        private const val TAG = "BrightenPreviewTransition"
    }
}
