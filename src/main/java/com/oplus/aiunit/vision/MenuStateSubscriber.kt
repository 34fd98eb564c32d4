package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

/**
 * Stores the menu presence from the input arguments and emits it with the menu data.
 */
class MenuStateSubscriber(val viewModel: PhotoMenuControlViewModel) : (PhotoInputArgumentsViewModel.Menu) -> Unit {
    override fun invoke(menu: PhotoInputArgumentsViewModel.Menu) {
        GLog.d("PhotoMenuControlViewModel", 3, "[subscribeStatesFromViewModel] menuPresent=${menu.present}")
        // Stored on the view model first, so the emitted copy carries it.
        viewModel.menuPresent = menu.present
        // The copy keeps every other field of the current menu data and replaces only menuPresent.
        viewModel.mutableMenuData.tryEmit(viewModel.mutableMenuData.value.copy(menuPresent = viewModel.menuPresent))
    }
}
