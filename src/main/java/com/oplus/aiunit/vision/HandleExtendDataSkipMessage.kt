/*
 * Supplies the fixed log line used when extend-data handling is skipped.
 */
package com.oplus.aiunit.vision

object HandleExtendDataSkipMessage : () -> String? {
    override fun invoke(): String? = "handleExtendData: source file do not have extend data, no need to handle"
}
