/*
 * When invoked, puts the gallery action's menu item state into the shared result map, only while
 * the model presents ViewGallery or ViewWidgetContent.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.photo_page.R

class GalleryMenuItemUpdater(
    private val model: PhotoMenuControlViewModel,
    private val resultSet: MutableMap<Int, MenuItemState>
) : () -> Unit {

    override fun invoke() {
        updateGalleryItem()
    }

    private fun updateGalleryItem() {
        if (model.menuPresent == PhotoMenuPresent.ViewGallery || model.menuPresent == PhotoMenuPresent.ViewWidgetContent) {
            model.createMenuItemStateFor(R.id.action_gallery).apply {
                // Keyed by the state's own id, so any earlier entry for that id is replaced.
                resultSet[this.id] = this
            }
        }
    }
}
