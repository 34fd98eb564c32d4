/*
 * Stores the data source's playback position as the pending seek, or -1 when the source is null.
 * It then switches to the control type the view model selects, after the seek value is already in
 * place.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel

class PlaybackDataSourceCallback(
    private val model: PhotoPlaybackViewModel,
) : (PhotoInputArgumentsViewModel.DataSource?) -> Unit {
    override fun invoke(dataSource: PhotoInputArgumentsViewModel.DataSource?) {
        model.pendingSeekPosition = dataSource?.run { this.playbackPosition } ?: -1L
        model.playbackControlManager.switchPlaybackControl(model.selectPhotoPlaybackControlType())
    }
}
