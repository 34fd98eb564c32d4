/*
 * Supplies a fixed log line, built only when invoked, for a failed conversion of the LnS result to
 * a bitmap.
 */
package com.oplus.aiunit.vision

object PackLnsFailedLogMessage : () -> String
{
    override fun invoke(): String
    {
        return "packLnsResultToBitmap failed, return null"
    }
}
