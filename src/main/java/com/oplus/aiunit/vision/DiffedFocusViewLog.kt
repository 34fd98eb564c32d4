/*
 * Supplies a fixed log message, the same on every call.
 */
package com.oplus.aiunit.vision

private object DiffedFocusViewLog : () -> String {
    override fun invoke(): String {
        return "PhotoInfoSection.diffedFocusViewData"
    }
}
