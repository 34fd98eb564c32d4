/*
 * Lazily builds a log line describing the inputs used to generate a default anchor layout:
 * position, presentation type, anchorOffsetToRVCenter and the item's view data.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

internal class DefaultAnchorLayoutLog(
    val position: Int,
    val presentationType: PhotoCoordinateLayoutInfoManager.PresentationType,
    val anchorOffsetToRVCenter: Int,
    val viewData: PhotoItemViewData
) : () -> String {
    /**
     * All four values are fixed at construction, and presentationType and viewData appear through
     * their toString(), so the line is only as detailed as those implementations.
     */
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[generateDefaultAnchorLayoutInfo] position=")
        .append(position)
        .append(", presentationType=")
        .append(presentationType)
        .append(", anchorOffsetToRVCenter=")
        .append(anchorOffsetToRVCenter)
        .append(", viewData=")
        .append(viewData)
        .toString()
}
