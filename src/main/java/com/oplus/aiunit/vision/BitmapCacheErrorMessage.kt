/*
 * Builds the log text for a failed bitmap cache lookup, with the captured exception appended, only
 * when invoked.
 */
package com.oplus.aiunit.vision

class BitmapCacheErrorMessage(
    private val exception: Throwable
) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[getBitmapFromCache] error! exception=").append(exception).toString()
    }
}
