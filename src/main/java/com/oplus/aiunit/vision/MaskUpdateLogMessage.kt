/*
 * Builds the updateMask log line from the mask bitmap, the shared bitmap and the result flag,
 * formatting them only when the message is invoked.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

class MaskUpdateLogMessage(
    private val maskImage: Bitmap?,
    private val sharedImage: Bitmap?,
    private val result: Boolean
) : () -> String? {

    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[updateMask] setMaskImage maskImage:")
            .append(maskImage)
            .append(", shareImage:")
            .append(sharedImage)
            .append(" result ")
            .append(result)
            .toString()
    }
}
