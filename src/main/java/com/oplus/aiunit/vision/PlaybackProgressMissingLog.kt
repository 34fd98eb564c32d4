/*
 * When invoked, builds the updatePlaybackProgress message for a missing view holder, reading the
 * position from the thumb line state at that moment.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract

class PlaybackProgressMissingLog(
    val currentThumbLineContractState: ThumbLineContract.ThumbLineContractState
) : () -> String? {
    override fun invoke(): String? =
        (
                "[updatePlaybackProgress] "
                        + "viewHolder not found, "
                        + "position=" + currentThumbLineContractState.currPos
                )
}
