/*
 * Supplies a fixed log message reporting that brightness mode was reset.
 */
package com.oplus.aiunit.vision

object BrightnessResetLogMessage : () -> String {

    override fun invoke(): String {
        return "[updateBrightnessStateIfNeed] ClearBrightnessMode.RESET"
    }
}
