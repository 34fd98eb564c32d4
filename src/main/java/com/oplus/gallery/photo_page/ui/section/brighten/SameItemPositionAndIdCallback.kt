/*
 * Returns true when the second argument's inner old and new items share both position and id. A
 * null argument also gives true, because each compared pair is then null.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

private object SameItemPositionAndIdCallback : (DiffedPhotoItemViewData?, DiffedPhotoItemViewData?) -> Boolean {

    override fun invoke(oldItem: DiffedPhotoItemViewData?, newItem: DiffedPhotoItemViewData?): Boolean {
        return newItem?.newItem?.position == newItem?.oldItem?.position && newItem?.newItem?.id == newItem?.oldItem?.id
    }
}
