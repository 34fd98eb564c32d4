/*
 * Builds a log line for a folding-feature change only when the lambda is invoked, combining the
 * feature's state, or null when there is no feature, with the new fold status.
 */
package com.oplus.gallery.photo_page.viewmodel.reactivefold

import androidx.window.layout.FoldingFeature
import com.oplus.aiunit.vision.LogMessageBuilder

class FoldingFeatureChangeLog(
    private val foldingFeature: FoldingFeature?,
    private val newFoldStatus: PhotoReactiveFoldViewModel.FoldStatus
) : () -> String {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[observeFoldingFeatureFlow] foldingFeature changed ")
            .append(foldingFeature?.state).append(", newFoldStatus:").append(newFoldStatus)
            .toString()
    }
}
