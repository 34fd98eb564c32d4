/*
 * Loads all sticker items grouped by category in a suspending call. It then applies them on the UI
 * thread to the controller's view pager adapter and resets the pager page.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerUIController
import com.oplus.supertext.core.utils.ThreadUtils

import kotlinx.coroutines.CoroutineScope

class StickerListLoader(private val controller: EditorStickerUIController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val list = controller.stickerViewModel.getAllStickerItemsByCategory()
        ThreadUtils.runOnUiThread {
            applyStickerList(controller, list)
        }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        internal fun applyStickerList(
            controller: EditorStickerUIController,
            list: List<*>
        ) {
            // The list is unchecked-cast to one sticker list per category, and the adapter must be
            // non-null, or this throws.
            controller.viewpagerAdapter!!.stickerItemList = list as MutableList<MutableList<StickerItem>>
            controller.viewpager.setCurrentItem(controller.defaultLayoutMode, false)
            controller.viewpagerAdapter!!.notifyDataSetChanged()
        }
    }
}
