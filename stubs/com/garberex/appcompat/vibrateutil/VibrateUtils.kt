// Stand-in for the outside UI library's vibration helper: whether the device has a vibrator with
// amplitude control (the library's "linear motor").
package com.garberex.appcompat.vibrateutil

import android.content.Context
import android.os.Vibrator

object VibrateUtils {
    @JvmStatic
    fun isLinearMotorVersion(context: Context): Boolean {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return false
        return vibrator.hasVibrator() && vibrator.hasAmplitudeControl()
    }
}
