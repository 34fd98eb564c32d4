/*
 * Supplies a fixed log line, built only when invoked, for skipping the LHDR editor commit.
 */
package com.oplus.aiunit.vision

object LhdrSkipLogMessage : () -> String
{
    override fun invoke(): String
    {
        return "[processLHDR] skip commit editor , metadata is not equal ByteArray"
    }
}
