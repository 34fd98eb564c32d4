/*
 * Builds a changeTransitionViewVisibility log line with the requested visibility flag captured at
 * construction.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.aiunit.vision.LogTextBuilderUtils

class TransitionVisibilityLog(val needVisible: Boolean) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLog2("[changeTransitionViewVisibility] needVisible:").append(needVisible).toString()
    }
}
