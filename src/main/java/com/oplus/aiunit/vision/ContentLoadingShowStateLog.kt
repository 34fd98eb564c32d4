/*
 * Lazily builds a log line with the new content-loading visibility flag, ending with a period.
 */
package com.oplus.aiunit.vision

class ContentLoadingShowStateLog(private val show: Boolean) : () -> String? {
    override fun invoke(): String =
        StringBuilder("[onContentLoadingShowStateChanged]  show=")
            .append(show)
            .append('.')
            .toString()
}
