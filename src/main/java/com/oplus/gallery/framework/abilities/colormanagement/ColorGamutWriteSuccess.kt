/*
 * Supplies, as a () -> String function, the log text for a successful color gamut node write;
 * nothing is assembled until invoke runs.
 */
package com.oplus.gallery.framework.abilities.colormanagement

import com.oplus.aiunit.vision.LogTextBuilderUtils

class ColorGamutWriteSuccess(
    private val mode: IColorManagementAbility.ColorGamutNodeMode,
) : () -> String {

    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[writeColorGamutNodeMode] write success, mode: ").apply {
        append(mode)
    }.toString()
}
