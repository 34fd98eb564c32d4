/*
 * Builds log text, only when invoked, saying that new transition preview data is ready, with the
 * entrance string and the data's own string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.pagemanagement.TransitionPreviewData

class TransitionPreviewReadyLog(
    private val entrance: String,
    private val newPreviewData: TransitionPreviewData
) : () -> String {
    override fun invoke(): String =
        VisionUtils.newLogBuilder("[notifyTransitionPreviewIfNeed] ready for newPreviewData, entrance=")
            .append(entrance)
            .append(", transitionPreviewData=")
            .append(newPreviewData)
            .toString()
}
