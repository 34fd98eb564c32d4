/*
 * Pushes a new recent-sticker list into the dialog's adapter, then refreshes the dialog's
 * selection state.
 */
package com.oplus.aiunit.vision

import androidx.recyclerview.widget.ListAdapter

import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.pictureeditorpage.app.sticker.ui.StickerRecentManagementDialog

class RecentStickerListConsumer(
    private val dialog: StickerRecentManagementDialog
) : (List<StickerItem>?) -> Unit {
    override fun invoke(list: List<StickerItem>?) {
        // 更新数据
        dialog.managementAdapter?.submitList(list!!.toList())
        // 更新选择状态
        dialog.onSelectChange()
    }
}
