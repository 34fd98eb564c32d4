/*
 * Returns true when the second argument's inner old and new items share both position and
 * contentQuality. A null argument makes both sides null, so it also returns true.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

private object SameContentQualityCallback : (DiffedPhotoItemViewData?, DiffedPhotoItemViewData?) -> Boolean {

    override fun invoke(oldItem: DiffedPhotoItemViewData?, newItem: DiffedPhotoItemViewData?): Boolean {
        return newItem?.newItem?.position == newItem?.oldItem?.position
                && newItem?.newItem?.contentQuality == newItem?.oldItem?.contentQuality
    }
}
