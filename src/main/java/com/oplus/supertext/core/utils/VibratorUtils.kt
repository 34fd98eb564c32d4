/*
 * Triggers a fixed 100 ms vibration through the system vibrator service, logging and swallowing
 * any error that is thrown.
 */
package com.oplus.supertext.core.utils

import android.content.Context
import android.os.Vibrator

object VibratorUtils {
    fun vibrate(context: Context) {
        try {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            val milliseconds = 100L
            vibrator.vibrate(milliseconds)
        } catch (t: Throwable) {
            LogUtils.e("VibratorUtils", "err = ${t.message}")
        }
    }

}
