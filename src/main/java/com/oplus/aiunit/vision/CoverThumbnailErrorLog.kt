/*
 * Lazily builds a thumbnail failure message with the caught throwable appended, only when the
 * logger asks for it.
 */
package com.oplus.aiunit.vision

class CoverThumbnailErrorLog(
    private val throwable: Throwable
) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[collectForCoverThumbnail] get thumbnail failed, error: ")
            .append(this.throwable)
            .toString()
    }
}
