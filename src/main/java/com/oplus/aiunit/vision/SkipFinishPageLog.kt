/*
 * Supplies a fixed log line, on call, for skipping page finish.
 */
package com.oplus.aiunit.vision

object SkipFinishPageLog : () -> String? {
    override fun invoke() = "[shouldFinishPageWhenMaskHided] skip, no matched conditions"
}
