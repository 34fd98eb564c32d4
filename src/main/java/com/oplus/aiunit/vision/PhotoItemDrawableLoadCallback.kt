/*
 * Forwards a loaded drawable to one of four targets chosen by kind, casting first and second to
 * that case's types. Kind 0 relays it to another DrawableCallback on the factory's work scope.
 * Kinds 1 and 2 pass the view model or section, the item data and the drawable to static appliers.
 * The else branch wraps a focus thumbnail update in a trace. The drawable may be null and is
 * passed on unchanged in every case.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import com.oplus.gallery.business.contentloading.AsyncContentFactory
import com.oplus.gallery.business.contentloading.DrawableCallback
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel
import com.oplus.gallery.cast_page.viewmodel.contentloading.PresentationContentLoadingViewModel
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.section.brighten.FocusHdrImageLoader
import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection
import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Drawable callback shared by several loaders; [kind] tells what [first] and [second] are.
 */
class PhotoItemDrawableLoadCallback(
    val first: Any,
    val second: Any,
    val kind: Int
) : DrawableCallback {
    override fun onLoaded(drawable: Drawable?) {
        when (kind) {
            0 -> {
                val factory = first as AsyncContentFactory
                val drawableCallback = second as DrawableCallback
                // Hand the loaded drawable on from a CPU coroutine.
                factory.workScope.launch(Dispatchers.CPU) {
                    // Because of the launch, this onLoaded returns before the inner callback has
                    // run.
                    drawableCallback.onLoaded(drawable)
                }
            }

            1 -> PresentationDrawableLoader.applyLoadedDrawable(
                first as PresentationContentLoadingViewModel,
                second as PresentationContentViewModel.PhotoItemViewData,
                drawable
            )

            2 -> FocusHdrImageLoader.applyHdrDrawable(
                first as PhotoBrightenSection,
                second as DiffedPhotoItemViewData,
                drawable
            )

            else -> {
                val viewModel = first as PhotoContentLoadingViewModel
                val focusViewData = second as PhotoItemViewData
                // The work is carried by a FocusThumbnailUpdateAction built from the view model,
                // the focus item and the drawable, under a fixed trace label.
                GTrace.trace(
                    "PhotoContentLoadingViewModel.tryUpdateFocusThumbnail",
                    FocusThumbnailUpdateAction(viewModel, focusViewData, drawable)
                )
            }
        }
    }
}
