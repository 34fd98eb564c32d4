/*
 * Passes new sticker items to the management dialog's adapter, then refreshes the dialog's
 * selection state.
 */
package com.oplus.aiunit.vision

import androidx.recyclerview.widget.ListAdapter
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.pictureeditorpage.app.sticker.ui.StickerCustomManagementDialog

class StickerListSubmitLambda(
    private val dialog: StickerCustomManagementDialog
) : (List<StickerItem>) -> Unit {
    override fun invoke(items: List<StickerItem>) {
        // When the adapter is null the list is skipped, but onSelectChange still runs.
        dialog.managementAdapter?.submitList(items)
        dialog.onSelectChange()
    }
}
