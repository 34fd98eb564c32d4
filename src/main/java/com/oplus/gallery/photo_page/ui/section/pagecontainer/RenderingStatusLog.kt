/*
 * Builds a tryToHideSeamlessTransition log line recording the first-frame rendering status with
 * which hiding proceeds. The status is captured when the object is constructed, not when the text
 * is built.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

class RenderingStatusLog(val renderingStatus: PhotoPageManagementViewModel.FirstFrameRenderingStatus) :
    () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLog2("[tryToHideSeamlessTransition] go, renderingStatus=").append(renderingStatus)
            .toString()
    }
}
