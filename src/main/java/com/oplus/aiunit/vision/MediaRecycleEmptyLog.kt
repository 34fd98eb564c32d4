/*
 * Supplies a fixed log message for an empty recycle id list.
 */
package com.oplus.aiunit.vision

object MediaRecycleEmptyLog : () -> String? {
    override fun invoke(): String? = "[performDelayRecycle] mediaIdsForRecycle is empty"
}
