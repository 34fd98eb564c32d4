/*
 * Reacts to a change in the focused slot's view data, and only when the view model reports that
 * the item changed. It first resets the focused Olive state to null and the scroll-playable state
 * to NONE. It then re-checks Olive support and pushes the result to the function-area visibility,
 * the "olive" photo function and the support LiveData.
 */
package com.oplus.gallery.photo_page.viewmodel.olive

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged

private const val LOG_TAG = "PhotoOliveViewModel"

/**
 * olive:focusSlotViewDataDiffObserver
 */
class FocusSlotViewDataDiffObserver(private val viewModel: PhotoOliveViewModel) : () -> Unit {
    override fun invoke() {
        val needRefreshOlive =
            viewModel.isItemChanged(viewModel.pageViewModel.dataLoading.diffedFocusViewData.value)

        if (!needRefreshOlive) {
            GLog.e(LOG_TAG, "<focusSlotViewDataDiffObserver> item is not changed")
            return
        }

        viewModel._focusSlotOLiveStateData.updateValueIfChanged(null)
        viewModel._scrollPlayableStateData.updateValueIfChanged(OliveScrollPlayableState.NONE)

        val isSupportOlive = viewModel.checkIsSupportOlive()
        if (!isSupportOlive) {
            // Assigning value directly dispatches false to observers even when false is already
            // stored, unlike the conditional update at the end.
            viewModel._supportOliveData.value = false
        }

        // The visible flag is the inverse of support, and the reason string carries the result,
        // e.g. "PhotoOliveViewModel.SupportOlive.false".
        viewModel.pageViewModel.pageManagement.updateFunctionAreaVisibleState(
            !isSupportOlive,
            "$LOG_TAG.SupportOlive.$isSupportOlive"
        )

        GLog.d(LOG_TAG, 3) {
            "focusSlotViewDataDiffObserver, index:${viewModel.focusSlotIndex}, isSupportOlive:$isSupportOlive"
        }

        viewModel.pageViewModel.photoFunc.notifyVisible("olive", !isSupportOlive)
        viewModel._supportOliveData.updateValueIfChanged(isSupportOlive)
    }
}
