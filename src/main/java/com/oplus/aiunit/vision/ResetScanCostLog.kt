/*
 * Lazily logs the milliseconds elapsed from the given start time to the moment the message is
 * built.
 */
package com.oplus.aiunit.vision

internal class ResetScanCostLog(
    val time: Long
) : Function0<String?> {
    override fun invoke(): String? {
        return StringBuilder()
            .append("resetScanState success, cost:")
            .append(System.currentTimeMillis() - time)
            .toString()
    }
}
