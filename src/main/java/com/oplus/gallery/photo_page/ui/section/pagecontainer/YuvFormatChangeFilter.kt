/*
 * Two-argument predicate over diff data that returns false only when the section reports that the
 * current value's isYuvFormat support ability changed. The previous value is never consulted.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

class YuvFormatChangeFilter(private val section: PhotoContainerSection) :
    (DiffedPhotoItemViewData?, DiffedPhotoItemViewData?) -> Boolean {
    override fun invoke(
        prev: DiffedPhotoItemViewData?,
        curr: DiffedPhotoItemViewData?
    ): Boolean {
        // A null current value skips the check and yields true.
        return curr?.let {
            !section.isCertainSupportAbilitiesChanged(it, "isYuvFormat")
        } ?: true
    }
}
