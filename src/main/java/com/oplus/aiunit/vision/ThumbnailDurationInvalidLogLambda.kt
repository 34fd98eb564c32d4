/*
 * Supplies a fixed log message reporting an invalid total thumbnail duration.
 */
package com.oplus.aiunit.vision

object ThumbnailDurationInvalidLogLambda : () -> String? {
    override fun invoke(): String? = "[notifyLoadThumbnailList] total duration is invalid"
}
