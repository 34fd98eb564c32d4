/*
 * Builds a tryToHideSeamlessTransition log line with four state flags. The flags are captured at
 * construction, so the text shows their values at that moment, even if it is built later.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.aiunit.vision.LogTextBuilderUtils

class HideSeamlessStateLog(
    val isPhotoPagerVisible: Boolean,
    val isFirstFrameRendered: Boolean,
    val isFrameRenderError: Boolean,
    val isSeamlessTransitionFinish: Boolean,
) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLog2("[tryToHideSeamlessTransition] isPhotoPagerVisible=").append(isPhotoPagerVisible)
            .append(" isFirstFrameRendered=")
            .append(isFirstFrameRendered).append(" isFrameRenderError=").append(isFrameRenderError)
            .append(" isSeamlessTransitionFinish=").append(isSeamlessTransitionFinish).toString()
    }
}
