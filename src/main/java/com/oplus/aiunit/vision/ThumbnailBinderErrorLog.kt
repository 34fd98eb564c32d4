/*
 * Builds a log message with the thumbnail binder error, including null.
 */
package com.oplus.aiunit.vision

class ThumbnailBinderErrorLog(val error: Throwable?) : () -> String? {
    override fun invoke(): String? = "[getThumbnailBinder] failed, error: $error"
}
