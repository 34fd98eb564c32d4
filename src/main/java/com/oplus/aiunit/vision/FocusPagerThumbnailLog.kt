/*
 * Supplies, when invoked, a log message for the focused pager thumbnail by appending the held item
 * view data to a fixed prefix.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class FocusPagerThumbnailLog(
    val itemViewData: PhotoItemViewData
) : Function0<String> {
    override fun invoke(): String {
        val b = LogMessageBuilder.newLogBuilder("[getFocusPagerThumbnail] focusPagerThumbnailDrawable viewData=")
        b.append(this.itemViewData)
        return b.toString()
    }
}
