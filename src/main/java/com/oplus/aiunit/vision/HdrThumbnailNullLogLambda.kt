/*
 * Supplies one fixed log message on every invoke and never returns null.
 */
package com.oplus.aiunit.vision

object HdrThumbnailNullLogLambda : Function0<String?> {
    override fun invoke(): String? {
        return "[createHdrThumbnailDrawable] localHdrDrawable is null. "
    }
}
