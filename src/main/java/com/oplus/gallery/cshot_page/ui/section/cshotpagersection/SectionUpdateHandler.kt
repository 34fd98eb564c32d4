package com.oplus.gallery.cshot_page.ui.section.cshotpagersection

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel

/**
 * Applies active data updates of the view model to the pager section.
 *
 * @property section CShotPagerSection
 */
class SectionUpdateHandler(private val section: CShotPagerSection) :
    (ListViewModel<MediaItem, ItemViewData>.ActiveDataInfo?) -> Unit {
    override fun invoke(activeData: ListViewModel<MediaItem, ItemViewData>.ActiveDataInfo?) {
        activeData ?: return
        // pageSpacing holds the last seen total. It must be compared before it is overwritten
        // below.
        val isTotalChanged = (section.pageSpacing != section.viewModel.totalSize)
        activeData.differ?.dispatchUpdateEventsTo(section.slotUpdateCallback)
        section.setupPhotoPagerSelection()
        section.setUpPhotoPagerSize()

        if (isTotalChanged) {
            // run at once when there was no data before, otherwise delay it
            if (section.pageSpacing != 0) {
                section.pagerLayout?.removeCallbacks(section.notifyDataSetChangedRunnable)
                section.pagerLayout?.postDelayed(section.notifyDataSetChangedRunnable, 500L)
            } else {
                section.notifyDataSetChangedRunnable.run()
            }
            // Records the new total so the next update compares against it.
            section.pageSpacing = section.viewModel.totalSize
        }
    }
}
