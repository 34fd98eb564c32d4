/*
 * Describes the capturing device; deviceName defaults to Build.MODEL, read each time an instance
 * is built.
 */
package com.oplus.gallery.framework.abilities.watermark.file

import android.os.Build

data class WatermarkDevice(
    val isHasselDevice: Boolean = false,
    val deviceName: String = Build.MODEL,
    val subWatermarkType: Int = SubWatermarkType.SUB_WATERMARK_DEFAULT.value
)
