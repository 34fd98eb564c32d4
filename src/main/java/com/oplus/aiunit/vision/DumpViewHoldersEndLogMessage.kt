/*
 * Returns the fixed log text marking the end of a view-holder dump.
 */
package com.oplus.aiunit.vision

object DumpViewHoldersEndLogMessage : () -> String? {
    override fun invoke(): String? {
        return "<-------end dumpViewHolders"
    }
}
