/*
 * Builds a log line that reports the enhance status captured at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceStatus

class IdleStatusLogMessage(
    private val curStatus: ImageQualityEnhanceStatus?
) : () -> String? {
    /**
     * The text is built anew on each call.
     */
    override fun invoke(): String? {
        return StringBuilderUtils.newLogBuilder("isIdle. curStatus: ")
            .append(curStatus)
            .toString()
    }
}
