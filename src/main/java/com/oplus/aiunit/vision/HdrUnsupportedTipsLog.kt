/*
 * Supplies a fixed log message for skipping the unsupported-HDR tips.
 */
package com.oplus.aiunit.vision

object HdrUnsupportedTipsLog : () -> String? {
    override fun invoke(): String? {
        return "[tryShowUnSupportTips] not supportHdrImageEdit, no need show"
    }
}
