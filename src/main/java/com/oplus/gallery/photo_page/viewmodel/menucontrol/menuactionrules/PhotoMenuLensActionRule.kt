/*
 * Starts the lens from the photo page by recording a click event and asking the view model's lens
 * manager to start. It logs whether the start succeeded and calls onDone in either case, so a
 * failed start shows up only in the log.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * Action rule that starts the lens
 */
class PhotoMenuLensActionRule(@IdRes ruleId: Int,  viewModel: PhotoViewModel)
    : PhotoMenuActionRule("PhotoMenuLensActionRule", ruleId, viewModel) {
    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        trackPictureClick("clicklens")
        val isSuccess = viewModel.outputChannels.lensManager.notifyStartLens()

        GLog.d(TAG, "[execute] execute lens ${if (isSuccess) "success" else "fail" } ")
        onDone.invoke()
    }

    companion object {
        private const val TAG = "PhotoMenuLensActionRule"
    }
}
