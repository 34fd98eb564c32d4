/*
 * Builds a log line for the focus pager thumbnail lookup that embeds the view data's string form,
 * produced only when the lambda is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class FocusThumbnailLogLambda(private val itemViewData: PhotoItemViewData) : () -> String? {
    override fun invoke(): String? {
        return "[getFocusPagerThumbnailFromStartLoadContent] focusPagerThumbnailDrawable " +
                "viewData=$itemViewData"
    }
}
