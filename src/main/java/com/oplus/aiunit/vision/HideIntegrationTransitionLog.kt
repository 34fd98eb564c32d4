/*
 * Builds a one-line log only when invoked, showing the three flags and the first frame rendering
 * status passed in for hiding the integration UI transition.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

internal class HideIntegrationTransitionLog(
    private val shouldHideIntegrationUITransition: Boolean,
    private val isPhotoPagerVisible: Boolean,
    private val isFirstFrameRendered: Boolean,
    private val renderingStatus: PhotoPageManagementViewModel.FirstFrameRenderingStatus?,
) : () -> String? {
    /**
     * The booleans are captured at construction, so a later call still logs the values they had at
     * that moment.
     */
    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("[tryToHideIntegrationUITransition]shouldHideIntegrationUITransition=")
            .append(shouldHideIntegrationUITransition)
            .append(",isPhotoPagerVisible=").append(isPhotoPagerVisible)
            .append(",isFirstFrameRendered=").append(isFirstFrameRendered)
            .append(", renderingStatus=").append(renderingStatus)
            .toString()
}
