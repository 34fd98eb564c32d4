/*
 * Formats the project save support decision and its three inputs as one log line, built only when
 * invoked.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogMessageBuilder

class ProjectSaveLog(
    private val result: Boolean,
    private val osSupport: Boolean,
    private val isLowLevel: Boolean,
    private val isReno: Boolean,
) : () -> String? {
    override fun invoke(): String? {
        // The prefix ends at ", isReno = ", and isReno and '}' are handed to appendBoolChar to
        // finish the text.
        return LogFormatUtils.appendBoolChar(
            LogMessageBuilder.newLogBuilder("[isSupportProjectSave] result = ")
                .append(result).append(", osSupport = ")
                .append(osSupport).append(", isLowLevel = ")
                .append(isLowLevel).append(", isReno = "),
            isReno, '}',
        )
    }
}
