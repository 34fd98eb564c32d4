/*
 * Supplies a fixed log line, built only when invoked, for skipping an accessibility focus update.
 */
package com.oplus.aiunit.vision

object AccessibilityFocusLogMessage : () -> String
{
    override fun invoke(): String
    {
        return "[updateAccessibilityFocusIfNeeded] ignore, need not accessibility focus"
    }
}
