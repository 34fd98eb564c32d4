package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection

/**
 * Tracks screen-burn prevention for the previous focused item in the section's diff data, and
 * returns without tracking when no diff or old item exists.
 */
class BurnPreventerTrackAction(val section: PhotoBrightenSection): Function0<Unit>  {
    override fun invoke() {
        val pair = section.viewModel.dataLoading.diffedFocusViewData.value
        val item = pair?.oldItem ?: return
        section.trackScreenBurnPreventer(item)
    }
}
