/*
 * Builds, on each invoke, one log line for the color manager adjustment. The two flags are fixed
 * at construction, but isWideColorGamutEnabled is read from impl only when the line is built.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.colormanagement.ColorManagementAbilityImpl

class ColorGamutLogMessage(
    private val isWindowWideColorGamut: Boolean,
    private val shouldUpdateWindowWCG: Boolean,
    private val impl: ColorManagementAbilityImpl
) : () -> String? {
    /**
     * The keys are appended in a fixed order: the window flag, then the update flag, then the live
     * enabled state.
     */
    override fun invoke(): String? = LogMessageBuilder.newLogBuilder("[adjustColorManagerV1] isWindowWideColorGamut: ")
        .append(isWindowWideColorGamut)
        .append(", shouldUpdateWindowWideColorGamut: ").append(shouldUpdateWindowWCG)
        .append(", isWideColorGamutEnabled: ").append(impl.isWideColorGamutEnabled)
        .toString()
}
