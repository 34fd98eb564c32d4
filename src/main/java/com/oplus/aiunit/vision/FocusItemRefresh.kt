/*
 * Refreshes the playback UI style for the newly focused item, only when that item is an online
 * playable video.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel

class FocusItemRefresh(
    private val diffedFocusViewData: DiffedPhotoItemViewData?,
    private val model: PhotoPlaybackViewModel
) : () -> Unit {
    override fun invoke() {
        // A null diff, new item or id, or a model that is not an online playable video, ends the
        // chain with no refresh.
        diffedFocusViewData?.newItem?.id?.run {
            takeIf { model.isOnlinePlayableVideo() }
        }?.run {
            model.updatePlaybackUiStyle()
        }
    }
}
