/*
 * Reacts to every page transition state by asking the brighten view model to refresh the HDR
 * compare view's visibility; the state value itself is ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

class BrightenPageTransitionObserver(private val viewModel: PhotoBrightenViewModel) :
    (PhotoPageManagementViewModel.PageTransitionState) -> Unit {
    override fun invoke(it: PhotoPageManagementViewModel.PageTransitionState) {
        viewModel.updateHdrImageCompareViewVisibility()
    }
}
