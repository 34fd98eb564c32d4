/*
 * Adapts lifecycle observers to PhotoFuncViewModel, using kind to choose how each new value is
 * cast and which view model step it triggers. Scroll, transition and focus changes re-check page
 * idleness, and focus and lens changes restart detection. A false value triggers the guide check,
 * and the operation state toggles the thumbnail line's visibility. A true value in the last branch
 * cancels the page job and clears loading.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.Observer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.PhotoFuncViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

/**
 * Any kind above 5 uses the final branch, whose value must be a non-null Boolean.
 */
public class PhotoFuncObserver(val viewModel: PhotoFuncViewModel, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val num = value as Int
                GLog.d("PhotoFuncViewModel", 3) { "observer photoPagerScrollState:$num" }
                viewModel.checkPageIdle()
            }
            1 -> {
                val pageTransitionState = value as PhotoPageManagementViewModel.PageTransitionState
                GLog.d("PhotoFuncViewModel", 3) { "observer photoPageTransitionState:$pageTransitionState" }
                viewModel.checkPageIdle()
            }
            2 -> {
                val focusThumbnail = value as PhotoContentLoadingViewModel.FocusThumbnail
                GLog.d("PhotoFuncViewModel", 3) { "observer focusPagerThumbnail:$focusThumbnail" }
                // For a new focus thumbnail, detection restarts before idleness is checked again.
                viewModel.restartDetect()
                viewModel.checkPageIdle()
            }
            3 -> {
                val bool = value as Boolean
                // While the lens function is unavailable, lens changes are neither logged nor
                // acted on.
                if (viewModel.pageViewModel.outputChannels.lensManager.isLensFuncAvailable()) {
                    GLog.d("PhotoFuncViewModel", 3) { "observer lensEnabledObserver:$bool" }
                    viewModel.restartDetect()
                }
            }
            4 -> {
                val bool2 = value as Boolean?
                if (bool2 == false) {
                    viewModel.checkShowGuide()
                }
            }
            5 -> {
                val pageOperationState = value as PageOperationState
                // The thumbnail line is reported visible unless the state contains
                // DisableIntelliFunc.
                viewModel.notifyVisible(
                    "thumbnail_line",
                    !pageOperationState.contains(PageOperationState.DisableIntelliFunc)
                )
            }
            else -> {
                val bool3 = value as Boolean
                // A false value does nothing; with no pageJob the safe call skips the cancel, but
                // loading is still set to false.
                if (bool3) {
                    viewModel.pageJob?.cancel()
                    viewModel._loading.updateValueIfChanged(false)
                }
            }
        }
    }
}
