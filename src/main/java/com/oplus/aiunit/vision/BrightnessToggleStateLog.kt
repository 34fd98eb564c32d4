/*
 * Supplies a debug message carrying the isBrightnessHdrSdrEnabled flag for the toggle-state
 * update.
 */
package com.oplus.aiunit.vision

class BrightnessToggleStateLog(
    private val isBrightnessHdrSdrEnabled: Boolean
) : () -> String? {
    override fun invoke(): String? = StringBuilders.newLogBuilder("[updateBrightnessToggleEnableState]:")
        .append(isBrightnessHdrSdrEnabled).toString()
}
