/*
 * Formats the pager's focus, whether the whole data set changed, and the diff itself into one log
 * line for a pager data set update.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoViewDataSet

/**
 * Builds the log message of updatePhotoPagerDataSet.
 */
class UpdatePhotoPagerDataSetLogMessage(
    private val pagerSection: PhotoPagerSection,
    private val diffedPhotoViewDataSet: DiffedPhotoViewDataSet,
) : () -> String? {
    override fun invoke(): String? {
        return newLogBuilder("[updatePhotoPagerDataSet] ").apply {
            append("focus=")
            // The focus is read when invoke runs, so it can differ from the focus at the time this
            // message object was created.
            append(pagerSection.currentFocus)
            append(", isAllDataChanged=")
            append(diffedPhotoViewDataSet.isFullUpdate)
            append(", viewDataSetDiff=")
            // The diff is written in its own string form.
            append(diffedPhotoViewDataSet)
        }.toString()
    }
}
