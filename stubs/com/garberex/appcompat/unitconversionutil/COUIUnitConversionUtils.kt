// Stand-in for the outside UI library's size formatter: bytes as B, KB, MB, GB or TB (1024 steps).
package com.garberex.appcompat.unitconversionutil

import android.content.Context
import java.util.Locale

open class COUIUnitConversionUtils(private val context: Context) {
    fun getUnitValue(bytes: Long): String {
        var value = bytes.toDouble()
        var unit = 0
        while (value >= STEP && unit < UNITS.size - 1) {
            value /= STEP
            unit++
        }
        return if (unit == 0) "${bytes} ${UNITS[0]}" else String.format(Locale.getDefault(), "%.2f %s", value, UNITS[unit])
    }

    private companion object {
        const val STEP = 1024.0
        val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")
    }
}
