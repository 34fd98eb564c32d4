/*
 * Refreshes the thumb line seek bar after a focus change: it always checks postponed playback
 * status first, then forces a redraw only when the focused item's content changed and the new item
 * is a video.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.thumblinesection.playback.PlaybackContract
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

class PlaybackProgressUpdater(private val playbackContract: PlaybackContract,
    private val diffedFocusViewData: DiffedPhotoItemViewData?
) : () -> Unit {
    override fun invoke() {
        playbackContract.checkPostponedPlaybackStatus()
        val isUpdateContent = diffedFocusViewData?.isContentChanged == true
        // A null diffedFocusViewData fails both checks, so the method returns early.
        if (!isUpdateContent || diffedFocusViewData?.newItem?.isVideo() != true) return
        val position = playbackContract.getThumbLineState()?.currPos
        val viewHolder = position?.let { playbackContract.findVideoViewHolder(it) }
        if (viewHolder != null) {
            viewHolder.thumbnailSeekBar.invalidateForce()
        } else {
            // The position is read again for the log, so it can differ from the one used in the
            // lookup.
            GLog.w("PlaybackContract") { "[updatePlaybackProgress] viewHolder not found, position=${playbackContract.getThumbLineState()?.currPos}" }
        }
    }
}
