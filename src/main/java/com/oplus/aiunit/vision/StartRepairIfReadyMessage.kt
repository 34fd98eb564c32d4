/*
 * Builds a fixed log text for startRepairIfReady, only when invoked.
 */
package com.oplus.aiunit.vision

object StartRepairIfReadyMessage : () -> String {
    override operator fun invoke() = "[startRepairIfReady]"
}
