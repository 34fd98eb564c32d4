/*
 * Supplies a fixed log message for skipping the tips when no passerby is present.
 */
package com.oplus.aiunit.vision

object PasserbyTipsLogMessage : () -> String {
    override fun invoke(): String {
        return "[sendPasserbyTipsIfNeed] unnecessary show tips because no passerby"
    }
}
