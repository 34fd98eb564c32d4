/*
 * Supplies a log line saying auto menu selection runs, with its strategy value.
 */
package com.oplus.aiunit.vision


class AutoSelectMenuLogMessage(
    private val autoSelectStrategy: Int
) : Function0<String> {
    override fun invoke(): String {
        return "[autoSelectMenuIfNeed] autoSelectStrategy=$autoSelectStrategy, execute."
    }
}
