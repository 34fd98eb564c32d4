/*
 * Refreshes the HDR image comparison view's visibility in the view model whenever an OLive state
 * arrives.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.renderer.olive.OLiveState
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel

/**
 * OLive state listener for PhotoBrightenViewModel.
 */
class PhotoBrightenStateListener(
    private val viewModel: PhotoBrightenViewModel
) : (OLiveState?) -> Unit {

    override fun invoke(state: OLiveState?) {
        // Only process non-null states
        state?.let {
            // The state's own value is not read, so every non-null state triggers the same
            // refresh.
            viewModel.updateHdrImageCompareViewVisibility()
        }
    }
}
