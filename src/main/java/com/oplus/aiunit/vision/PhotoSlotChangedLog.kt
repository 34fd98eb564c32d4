/*
 * Builds a log line for deciding whether a photo slot change came from a user slide. It combines
 * the captured arguments with live olive view model state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.olive.PhotoOliveViewModel

class PhotoSlotChangedLog(
    private val viewModel: PhotoOliveViewModel,
    private val isItemChanged: Boolean,
    private val oldPosition: Int?,
    private val newPosition: Int?,
    private val isFromPhotoPagerScroll: Boolean,
    private val result: Boolean
) : () -> String {
    override fun invoke(): String {
        // pausedWhileSupported and focusSlotScrollState are read when the message is built, while
        // the other values are fixed at construction.
        return LogMessageBuilder.newLogBuilder("[isPhotoSlotChangedFormUserSlide] isOliveSlotPausedBefore = ")
            .append(viewModel.pausedWhileSupported)
            .append(" isItemChanged=")
            .append(isItemChanged)
            .append(" oldPosition=")
            .append(oldPosition)
            .append(" newPosition=")
            .append(newPosition)
            .append(" isFocusSlotScrollFromPhotoPager=")
            .append(viewModel.focusSlotScrollState.second)
            .append(" isFromPhotoPagerScroll=")
            .append(isFromPhotoPagerScroll)
            .append(" result=")
            .append(result)
            .toString()
    }
}
