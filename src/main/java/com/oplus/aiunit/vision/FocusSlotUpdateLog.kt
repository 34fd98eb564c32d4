/*
 * Lazy log message for a focus slot update. It reads the section's currentFocus when invoked, not
 * when constructed, and appends the diffed view data.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

class FocusSlotUpdateLog(
    private val section: PhotoPagerSection,
    private val diffedFocusViewData: DiffedPhotoItemViewData
) : () -> String {

    override fun invoke(): String {
        return "[updateFocusSlotViewData] updating. currentFocus: ${section.currentFocus} diff=$diffedFocusViewData"
    }
}
