/*
 * Supplies, as a () -> String function, the log text for a failed color gamut node write, naming
 * the mode and the throwable; the text is built only when invoked.
 */
package com.oplus.gallery.framework.abilities.colormanagement

import com.oplus.aiunit.vision.LogTextBuilderUtils

class ColorGamutWriteFailure(
    private val mode: IColorManagementAbility.ColorGamutNodeMode,
    private val throwable: Throwable,
) : () -> String {

    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[writeColorGamutNodeMode] write failed,  mode: ").apply {
        append(mode)
        append(", ")
        append(throwable)
    }.toString()
}
