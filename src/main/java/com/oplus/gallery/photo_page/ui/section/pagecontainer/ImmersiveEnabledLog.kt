/*
 * Builds a changeImmersion log line reporting the immersive-enabled flag captured when this object
 * was created.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import com.oplus.aiunit.vision.LogTextBuilderUtils

class ImmersiveEnabledLog(val isImmersiveEnabled: Boolean) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLog2("[changeImmersion] isImmersiveEnabled:").append(isImmersiveEnabled).toString()
    }
}
