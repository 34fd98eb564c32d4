/*
 * Constant log text for skipping passerby tips when there is no passerby.
 */
package com.oplus.aiunit.vision

internal object PasserbyTipsSkipLogMessage : () -> String {

    override fun invoke(): String {
        return "[sendPasserbyTipsIfNeed] unnecessary show tips because no passerby"
    }
}
