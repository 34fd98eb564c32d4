/*
 * Adds the CShot menu entry to a shared result map when the view model's CShot check calls back.
 * The block passed to shouldSupportCShot builds the state for action_cshot and stores it under
 * that state's id, replacing any earlier entry with the same id.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuItemState
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

class CShotSupportCheck(
    private val viewModel: PhotoMenuControlViewModel,
    private val mediaItem: MediaItem,
    private val resultSet: MutableMap<Int, MenuItemState>,
) : () -> Unit {
    override fun invoke() {
        viewModel.shouldSupportCShot(mediaItem) {
            viewModel.createMenuItemStateFor(R.id.action_cshot).also {
                resultSet[it.id] = it
            }
        }
    }
}
