/*
 * Builds a WaveformEffect from an integer effect type, marked asynchronous, and hands it to the
 * "linearmotor" system service. The companion constants are the integer codes that VibratorUtils
 * maps its EffectType values onto.
 */
package com.oplus.gallery.addon.os

import android.content.Context
import com.oplus.os.LinearmotorVibrator
import com.oplus.os.WaveformEffect

class LinearMotorVibratorWrapper(context: Context) {
    var linearMotorVibrator: LinearmotorVibrator? =
        context.getSystemService("linearmotor") as LinearmotorVibrator

    fun vibrate(effectType: Int) {
        val vibrateEffect = WaveformEffect.Builder().apply {
            setEffectType(effectType)
            setAsynchronous(true)
        }.build()

        // The safe call skips vibration if the field has been set to null after construction.
        linearMotorVibrator?.vibrate(vibrateEffect)
    }

    companion object {
        const val VIBRATE_TYPE_WEAKEST: Int = 0
        const val VIBRATE_TYPE_WEAK: Int = 1
        const val VIBRATE_TYPE_MODERATE: Int = 2
        const val EFFECT_CUSTOMIZED_SPREAD_OUT: Int = 50
        const val VIBRATE_TYPE_CUSTOMIZED_WEAK: Int = 68
    }
}
