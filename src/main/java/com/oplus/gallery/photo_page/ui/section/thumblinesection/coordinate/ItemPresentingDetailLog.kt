/*
 * Lazily builds a log line for animating an item into presenting detail. It gives the position and
 * view data captured at construction, with viewData shown through its toString().
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

internal class ItemPresentingDetailLog(val position: Int, val viewData: PhotoItemViewData) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[animItemPresentingDetailIfNeeded] position=")
        .append(position)
        .append(", viewData=")
        .append(viewData)
        .toString()
}
