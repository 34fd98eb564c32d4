/*
 * Adds the screencast menu item to a shared result map while the page is casting, using a fresh
 * state built by the menu view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuItemState
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

class CastingMenuItemAction(
    val viewModel: PhotoMenuControlViewModel,
    val resultSet: MutableMap<Int, MenuItemState>,
) : Function0<Unit> {
    override fun invoke() {
        // A null casting flag counts as not casting, so the map is left untouched.
        if (viewModel.pageViewModel.outputChannels.castingManager.isCasting.value ?: false) {
            val stateChanged =
                viewModel.createMenuItemStateFor(R.id.action_screencast)
            // The entry is keyed by the state's own id, so any earlier entry for the same item is
            // replaced.
            resultSet[stateChanged.id] = stateChanged
        }
    }
}
