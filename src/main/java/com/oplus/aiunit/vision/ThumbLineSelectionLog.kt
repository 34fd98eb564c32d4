/*
 * Builds a diagnostic message for a thumb-line selection change. It combines the selection and the
 * content-change flag with pager, scroll and adapter state read from contract.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract

class ThumbLineSelectionLog(
    private val selection: Int,
    private val isMappedViewDataContentChanged: Boolean,
    private val contract: ThumbLineContract,
) : Function0<String?> {
    override fun invoke(): String {
        // Contract properties are read at invoke time, so they show the state at that moment
        // rather than at construction.
        return "[onThumbLineSelectionChanged] selection=$selection, isMappedViewDataContentChanged=$isMappedViewDataContentChanged, isPhotoPageScrolling=${contract.isPagerScrolling}, " +
                "isPresentingThumbnail=${contract.isThumbnailMode}, isIdleState=${contract.isScrollIdle}, hasPhotoPagerSelectionError=${contract.isPagerSelectionStale}, " +
                "hasThumbLinePendingAdapterUpdates=${contract.hasPendingUpdates}"
    }
}
