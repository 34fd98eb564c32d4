/*
 * Supplies a fixed log message marking the start of extra-frame pre-handling.
 */
package com.oplus.aiunit.vision

object ExtraFramePreHandleStartLog : () -> String? {
    override fun invoke(): String? {
        return "[startExtraFramePreHandleProcess] extraFrame preHandle start..."
    }
}
