/*
 * Runs one pager-section step chosen by an integer action, so one Runnable type can be posted for
 * each step.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoFocusHint
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusHint

internal class PhotoPagerSectionRunnable(
    private val section: PhotoPagerSection,
    private val action: Int,
) : Runnable {
    override fun run() {
        when (action) {
            // Action 0 posts a new instance with action 2 through the pager, so the selection
            // update runs later rather than inline.
            0 -> section.photoPager.post(
                PhotoPagerSectionRunnable(
                    section,
                    2
                )
            )

            1 -> {
                // Action 1 applies the focus hint only if data loading currently has one.
                val focusHint: PhotoFocusHint? = section.viewModel.dataLoading.focusHint
                if (focusHint != null) {
                    section.handleFocusHint(focusHint)
                }
            }

            // Action 2 reports the current selection with false; any other value hides the pager
            // through alpha 0.
            2 -> section.onPagerSelectionChanged(
                section.photoPager.currentSelection, false
            )
            else -> section.photoPager.alpha = 0.0f
        }
    }
}
