/*
 * Builds a log message, only when invoked, giving the selection index and presentation type; the
 * mapped-view content-changed flag is always written as true.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager

class CoordinateLayoutLogLambda(
    private val selection: Int,
    private val presentationType: PhotoCoordinateLayoutInfoManager.PresentationType
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[onCoordinateSelectionLayoutInfo] selection=").append(selection).append(", presentationType=")
            .append(presentationType).append(", isMappedViewDataContentChanged=true").toString()
    }
}
