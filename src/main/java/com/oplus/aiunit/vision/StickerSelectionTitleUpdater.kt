/*
 * Updates the custom sticker management dialog's toolbar title from a selection state. With
 * nothing selected it shows the plain select-sticker title, and otherwise a plural has-selected
 * title carrying the count. A null state leaves the current title untouched.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerSelectionBean
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerCustomManagementDialog

class StickerSelectionTitleUpdater(private val dialog: StickerCustomManagementDialog) : Function1<StickerSelectionBean?, Unit> {
    override fun invoke(stickerSelectionBean: StickerSelectionBean?) {
        if (stickerSelectionBean != null) {
            val customStickerItems = stickerSelectionBean.customStickerItems
            // Only items flagged selected are counted, and a null item list counts as 0, the same
            // as an empty one.
            val count = customStickerItems?.count { it.isSelected } ?: 0
            var title = dialog.context.resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_title_select_sticker)
            // The count is passed twice, once to choose the plural form and once as the format
            // argument; for example, 3 selected yields the plural text formatted with 3.
            if (count > 0) {
                title = dialog.context.resources.getQuantityString(com.oplus.gallery.basebiz.R.plurals.base_title_has_select, count, count)
            }
            val toolbar = dialog.toolbar
            // When the dialog has no toolbar, the computed title is simply dropped.
            if (toolbar != null) {
                toolbar.setTitle(title)
            }
        }
    }
}
