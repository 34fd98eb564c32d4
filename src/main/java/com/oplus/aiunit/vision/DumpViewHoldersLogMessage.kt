/*
 * Constant deferred log text marking the start of dumping view holders.
 */
package com.oplus.aiunit.vision

object DumpViewHoldersLogMessage : () -> String? {
    override fun invoke(): String? =
        "start dumpViewHolders  -->"
}
