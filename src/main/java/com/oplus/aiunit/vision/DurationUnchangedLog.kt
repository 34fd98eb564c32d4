/*
 * Supplies a fixed message for when the total duration has not changed.
 */
package com.oplus.aiunit.vision

object DurationUnchangedLog : () -> String? {
    override fun invoke() = "[notifyUpdateTotalDuration] duration is not change"
}
