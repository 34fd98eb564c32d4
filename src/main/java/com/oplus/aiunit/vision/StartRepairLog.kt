/*
 * Returns one constant message, for logging the start of a repair.
 */
package com.oplus.aiunit.vision

object StartRepairLog : () -> String? {
    override fun invoke(): String? {
        return "[startRepairIfReady] start repair"
    }
}
