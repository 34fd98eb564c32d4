/*
 * Formats a timing log line: milliseconds elapsed since startTime, the received value, and whether
 * the continuation is still active when the message is built.
 */
package com.oplus.aiunit.vision

import android.graphics.RectF

import kotlinx.coroutines.CancellableContinuation

class RectParseLog(
    private val startTime: Long,
    private val value: Any?,
    private val continuation: CancellableContinuation<in RectF>
) : () -> String? {
    override fun invoke(): String? {
        return "[getImageDisplayRectF] parse time: ${
            System.currentTimeMillis() - startTime
        }. value: $value, isActive: ${continuation.isActive}"
    }
}
