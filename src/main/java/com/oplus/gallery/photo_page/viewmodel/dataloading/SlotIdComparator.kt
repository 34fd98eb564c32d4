/*
 * Tells distinctUntilChanged that a value is a repeat only when its newItem and oldItem have the
 * same position and the same id.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

/**
 * 判断位置与id是否变化
 */
internal object SlotIdComparator : (DiffedPhotoItemViewData?, DiffedPhotoItemViewData?) -> Boolean {
    override fun invoke(old: DiffedPhotoItemViewData?, new: DiffedPhotoItemViewData?): Boolean {
        if (new?.newItem?.position != new?.oldItem?.position) {
            return false
        }
        return new?.newItem?.id == new?.oldItem?.id
    }
}
