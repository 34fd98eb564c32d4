/*
 * Builds the page-selection log line from the selected position and the focus slot, which is read
 * from the section's data loading at call time. For example: "[onPageSelected], position 3, focus
 * 5".
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot

private class PageSelectedLogMessage(private val position: Int, private val section: PhotoBrightenSection) : () -> String? {

    override fun invoke(): String? {
        return StringBuilder("[onPageSelected], position ")
            .append(position)
            .append(", focus ")
            .append(section.viewModel.dataLoading.getFocusSlot())
            .toString()
    }
}
