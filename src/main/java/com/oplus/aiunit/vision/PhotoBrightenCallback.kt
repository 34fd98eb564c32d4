/*
 * Callback that ignores its Boolean argument and asks the brighten view model to refresh the
 * visibility of the HDR compare view.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel

class PhotoBrightenCallback(private val viewModel: PhotoBrightenViewModel) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        viewModel.updateHdrImageCompareViewVisibility()
    }
}
