/*
 * Supplies a fixed log line for a failed bitmap compression.
 */
package com.oplus.aiunit.vision

object CompressBitmapFailedMessage : Function0<String?> {
    override fun invoke(): String = "copyDrawableResourceToFiles compressBitmap failed"
}
