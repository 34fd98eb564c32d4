/*
 * Supplies, when invoked, a log message saying a loaded pager thumbnail drawable was null,
 * including the item view data.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class StartLoadDrawableNullLog(private val itemViewData: PhotoItemViewData) : () -> String {
    override fun invoke(): String =
        "[getFocusPagerThumbnailFromStartLoadContent] loaded drawable is null, show default drawable, viewData=$itemViewData"
}
