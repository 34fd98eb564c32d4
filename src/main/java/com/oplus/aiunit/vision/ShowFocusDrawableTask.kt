/*
 * Deferred task that, when run, hands the captured drawable to the content loading model as the
 * focus drawable for the captured photo item.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

internal class ShowFocusDrawableTask(
    private val model: PhotoContentLoadingViewModel,
    private val focusViewData: PhotoItemViewData,
    private val drawable: Drawable
) : () -> Unit {
    override fun invoke() {
        model.updateFocusDrawable(focusViewData, drawable)
    }
}
