/*
 * Supplies a fixed log line, built only when invoked, saying display listener registration is
 * done.
 */
package com.oplus.aiunit.vision

object RegisterDisplayLogMessage : () -> String
{
    override fun invoke(): String
    {
        return "[registerDisplayListenerIfNeeded] done"
    }
}
