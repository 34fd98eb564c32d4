/*
 * Builds, on invoke, a log line reporting the new color index and whether a background is added.
 */
package com.oplus.aiunit.vision

class ColorIndexChangedLog(
    private val index: Int,
    private val isAddBg: Boolean
) : () -> String? {
    override fun invoke(): String? = StringBuilder("[onColorIndexChanged] index: ")
        .append(index).append(", isAddBg: ").append(isAddBg).toString()
}
