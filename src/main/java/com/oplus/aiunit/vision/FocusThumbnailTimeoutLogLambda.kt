/*
 * Builds, only when invoked, a log message that loading the focus pager thumbnail timed out and a
 * default drawable is shown, followed by the item's view data.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class FocusThumbnailTimeoutLogLambda(
    private val itemViewData: PhotoItemViewData
) : Function0<String> {
    override fun invoke(): String {
        return LogMessageBuilder
            .newLogBuilder("[getFocusPagerThumbnail] load drawable timeout, show default drawable, viewData=")
            .append(this@FocusThumbnailTimeoutLogLambda.itemViewData)
            .toString()
    }
}
