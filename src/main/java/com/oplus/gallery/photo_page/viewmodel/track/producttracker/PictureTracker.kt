/*
 * Answers the photo page's tracking queries by reading the page view model's live state on each
 * call, so every result reflects the moment it is asked for. The media item comes from the
 * injected getter, called with the currently focused slot.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot

/**
 * 产品DCS埋点实现类，实现[IPictureTrack]接口
 */
class PictureTracker(
    private val pageViewModel: PhotoViewModel,
    private val mediaItemGetter: (Int) -> MediaItem?
) : IPictureTrack {
    override fun trackCallPage(): String? {
        return pageViewModel.inputArguments.invokeFrom.value?.parentPage
    }

    override fun trackMediaItem(): MediaItem? {
        return mediaItemGetter.invoke(getFocusSlot(pageViewModel.dataLoading))
    }

    override fun trackBackTitle(): String {
        // Falls back to the localized back label when no title is set or its content is null.
        return pageViewModel.inputArguments.title.value?.titleContent
            ?: pageViewModel.context.getString(R.string.common_back)
    }

    override fun trackWindowState(): String {
        // A null flag and a false flag both report Normal.
        return if (pageViewModel.inputArguments.isSelfSplittingInstance.value == true) {
            "SelfSplit"
        } else {
            "Normal"
        }
    }
}
