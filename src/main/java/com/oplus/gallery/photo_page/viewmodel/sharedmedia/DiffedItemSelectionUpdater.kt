/*
 * When a diffed focus value carries a new item, this looks up the media item at that item's
 * position through the view model's getter. It stores the item's path as the only selected path
 * and moves the proxy's current index to that position.
 */
package com.oplus.gallery.photo_page.viewmodel.sharedmedia

import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

class DiffedItemSelectionUpdater(
    private val data: DiffedPhotoItemViewData?,
    private val model: PhotoSharedMediaViewModel
) : () -> Unit {
    override fun invoke() {
        data?.let {
            it.newItem?.let { newItem ->
                val position = newItem.position
                // A null lookup clears the selection to an empty set rather than keeping the
                // previous path.
                val focusItem = model.mediaItemGetter.invoke(position)
                // 记录选择项
                model.selectpath = focusItem?.path?.let { setOf(it) } ?: emptySet()
                // 在切换到新的焦点项的时候，同步更新删除的index
                model.proxy.changeCurrentIndex(position)
            }
        }
    }
}
