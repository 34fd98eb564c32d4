/*
 * Builds the log line for a page transition state change by appending the given state to a fixed
 * prefix.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import com.oplus.aiunit.vision.LogMessageBuilder

internal class PhotoPageTransitionStateLog(
    private val state: PhotoPageManagementViewModel.PageTransitionState
) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[changePhotoPageTransitionState] photo page transition state=")
            .append(state)
            .toString()
    }
}
