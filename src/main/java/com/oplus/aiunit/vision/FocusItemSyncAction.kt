/*
 * Copies the page's current focus item into the menu control view model's menu data, logging it on
 * the way.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

/**
 * Action to sync focus item from ViewModel
 */
class FocusItemSyncAction(
    private val viewModel: PhotoMenuControlViewModel
) : () -> Unit {

    override fun invoke() {
        // The cast allows null: with no diffed data or no new item, nothing is logged or emitted.
        val focusViewData = viewModel.pageViewModel.dataLoading.diffedFocusViewData.value as DiffedPhotoItemViewData?
        focusViewData?.newItem?.let { photoItemViewData ->
            GLog.d("PhotoMenuControlViewModel", 3) {
                LogMessageBuilder.newLogBuilder("[subscribeStatesFromViewModel] focus viewData: ")
                    .append(photoItemViewData)
                    .toString()
            }
            // Emits the result of calling copy on the current menu data value, with the new item
            // as its argument.
            viewModel.mutableMenuData.tryEmit(viewModel.mutableMenuData.value.copy(photoItemViewData))
        }
    }
}
