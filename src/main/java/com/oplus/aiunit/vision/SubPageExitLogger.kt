/*
 * Supplies a fixed log message for exiting a sub page deeper than level one.
 */
package com.oplus.aiunit.vision

object SubPageExitLogger : () -> String? {

    override fun invoke(): String? {
        return "[exitSubPage] pageLevel>1, no need deal watermark."
    }
}
