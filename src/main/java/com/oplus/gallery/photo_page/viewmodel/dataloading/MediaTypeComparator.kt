/*
 * Tells distinctUntilChanged that a value is a repeat when its own oldItem and newItem share a
 * mediaType.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

/**
 * 判断MediaType是否变化
 */
internal object MediaTypeComparator : (DiffedPhotoItemViewData?, DiffedPhotoItemViewData?) -> Boolean {
    override fun invoke(old: DiffedPhotoItemViewData?, new: DiffedPhotoItemViewData?): Boolean {
        // The previous value old is not consulted, and a null new counts as a repeat.
        return new?.newItem?.mediaType == new?.oldItem?.mediaType
    }
}
