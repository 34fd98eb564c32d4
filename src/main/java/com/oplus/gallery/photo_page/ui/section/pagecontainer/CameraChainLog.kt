/*
 * Builds a log line reporting whether the photo page came from the camera chain while trying to
 * hide the seamless transition.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.aiunit.vision.LogTextBuilderUtils

class CameraChainLog(val isFromCameraChain: Boolean) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLog2("[tryToHideSeamlessTransition] isFromCameraChain: ").append(isFromCameraChain)
            .toString()
    }
}
