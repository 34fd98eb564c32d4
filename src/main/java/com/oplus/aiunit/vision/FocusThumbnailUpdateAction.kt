package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * Hands a loaded focus thumbnail to the view model, which keeps it only while the item still has
 * focus.
 */
internal class FocusThumbnailUpdateAction(
    private val viewModel: PhotoContentLoadingViewModel,
    private val focusViewData: PhotoItemViewData,
    private val drawable: Drawable?
) : () -> Unit {
    override fun invoke() {
        viewModel.tryUpdateFocusThumbnail(focusViewData, drawable)
    }
}
