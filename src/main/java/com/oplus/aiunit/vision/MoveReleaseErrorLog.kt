/*
 * Lazily builds a tagged error message with the caught throwable appended, only when the logger
 * invokes it.
 */
package com.oplus.aiunit.vision

class MoveReleaseErrorLog(
    private val throwable: Throwable
) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[moveReleaseFilesByMediaStore] error:")
            .append(this.throwable)
            .toString()
    }
}
