/*
 * Builds a log line for updateMask from both bitmaps' toString() and the result flag, each time it
 * is invoked.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap


class UpdateMaskLogMessage(private val maskImage: Bitmap, private val sharedImage: Bitmap, private val result: Boolean) : Function0<String?> {
    override fun invoke(): String? = LogMessageBuilder.newLogBuilder("[updateMask] maskImage:").append(maskImage)
			.append(", shareImage:").append(sharedImage)
			.append(" result ").append(result).toString()
}
