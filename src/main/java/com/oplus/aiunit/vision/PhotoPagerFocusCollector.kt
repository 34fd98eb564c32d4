/*
 * Collects the view model's diffed focus view data and passes each non-null value to the section's
 * focus slot diff collector, suspending while collection runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

import kotlinx.coroutines.CoroutineScope

class PhotoPagerFocusCollector(private val section: PhotoPagerSection) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        section.viewModel.dataLoading.diffedFocusViewData.collectNotNull(section.focusSlotDiffCollector)
    }
}
