/*
 * Builds, on demand, a log line with the graffiti status used when updating the title bar's
 * enabled state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiStatus

internal class TitleBarStateLog(private val status: AIGraffitiStatus) : () -> String {
    override fun invoke(): String {
        return StringBuilder(
            "[updateTitleBarEnableStateInner] status:"
        ).append(status).toString()
    }
}
