/*
 * Pairs a captured hardware buffer with its color space, which may be null.
 */
package com.oplus.gallery.addon.graphics

import android.graphics.ColorSpace
import android.hardware.HardwareBuffer

data class ScreenShotResult(val hardwareBuffer: HardwareBuffer, val colorSpace: ColorSpace?)
