/*
 * Builds the save-failure log line from the result URI's path and the failure tip.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.foundation.security.EncryptUtils

class SaveFailedLog(
    private val savedResultUri: Uri?,
    private val tip: String
) : () -> String? {
    override fun invoke(): String? {
        return "[handleSaveCallback] save failed, file path: ".newLogBuilder()
            .append(EncryptUtils.mixPath(savedResultUri?.path))
            .append(", cause: ").append(tip)
            .toString()
    }
}
