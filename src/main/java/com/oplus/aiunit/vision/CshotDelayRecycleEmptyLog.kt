/*
 * Fixed log message for a delayed recycle pass with no media ids to recycle.
 */
package com.oplus.aiunit.vision

object CshotDelayRecycleEmptyLog : () -> String? {
    override fun invoke(): String? = "[performCshotDelayRecycle] mediaIdsForRecycle is empty."
}
