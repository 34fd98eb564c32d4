/*
 * Supplies a fixed log line, built only when invoked, for leaving touch handling while super text
 * is selected.
 */
package com.oplus.aiunit.vision

object SuperTextSelectedExitLogMessage : () -> String
{
    override fun invoke(): String
    {
        return "[processShortLongEvent] isSuperTextSelected=true exit touch handle"
    }
}
