/*
 * Builds the photo page's MenuState for the item named by slotViewData.id and posts it to the view
 * model's menuState. The id is parsed into a Path and resolved through DataManager. A UriImage
 * gets a default-constructed MenuState, and any other MediaItem gets the view model's top and
 * bottom menu resource ids plus computed item states. If no MediaItem is found, the state keeps
 * the resource ids and is marked invalid. The work runs inside a GTrace section, and nothing is
 * posted once the scope is cancelled.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuState
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class PhotoMenuDataUpdater(
    private val slotViewData: PhotoItemViewData,
    private val viewModel: PhotoMenuControlViewModel,
) {
    suspend fun updateMenuData(scope: CoroutineScope): Unit = GTrace.traceBegin("PhotoMenuControlViewModel.updateMenuData").run {
        var menuState: MenuState
        val mediaItem = DataManager.getMediaObject(Path.fromString(slotViewData.id)) as? MediaItem
        if (mediaItem != null) {
            // UriImage items skip both the view model's menu ids and item computation.
            if (mediaItem is UriImage) {
                menuState = MenuState()
            } else {
                // Make sure the local item's data is loaded before figuring its menu
                if (scope.isActive) {
                    if (mediaItem is LocalMediaItem) {
                        if (!mediaItem.isLoaded()) {
                            // The returned item is discarded; the call is made only before the
                            // menu is figured.
                            LocalMediaDataHelper.getLocalMediaItem(mediaItem.path)
                        }
                    }
                }
                val topMenuResId = viewModel.menuPresent.topMenuResId
                val bottomMenuResId = viewModel.menuPresent.bottomMenuResId
                // The full item info is used on the default display, and the concise variant on
                // any other display.
                val menuItemInfos = if (viewModel.isShowedOnDefaultDisplay()) {
                    viewModel.figureMenuItemInfo(mediaItem)
                } else {
                    viewModel.figureConciseMenuItemInfo(mediaItem)
                }
                menuState = MenuState(
                    topMenuResId = topMenuResId,
                    bottomMenuResId = bottomMenuResId,
                    isMenuItemDataValid = true,
                    menuItemStates = menuItemInfos,
                )
            }
        } else {
            // No item states are supplied here, and isMenuItemDataValid false tells observers the
            // item could not be resolved.
            menuState = MenuState(
                topMenuResId = viewModel.menuPresent.topMenuResId,
                bottomMenuResId = viewModel.menuPresent.bottomMenuResId,
                isMenuItemDataValid = false,
            )
        }
        // A cancelled scope leaves the current menuState untouched.
        if (scope.isActive) {
            // Only a changed state is logged, yet the value is posted either way.
            if (viewModel.menuState.value != menuState) {
                GLog.i("PhotoMenuControlViewModel", 3) { "[notifyMenuItemClicked] post photoMenu: $menuState" }
            }
            viewModel.menuState.postValue(menuState)
        }
        GTrace.traceEnd()
    }
}
