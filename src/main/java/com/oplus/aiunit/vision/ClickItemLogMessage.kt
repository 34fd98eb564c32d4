/*
 * Builds a log line for an item click lazily: the two positions and the view data are captured at
 * construction and only turned into text when the logger invokes it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * Lazy log message for clicking an item
 */
class ClickItemLogMessage(
    private val position: Int,
    private val currentPosition: Int,
    private val viewData: PhotoItemViewData?
) : () -> String? {

    override fun invoke(): String =
        LogMessageBuilder.newLogBuilder("[performClickItem] position=")
            .append(position)
            .append(", currentPosition=")
            .append(currentPosition)
            .append(", viewData=")
            .append(viewData)
            .toString()
}
