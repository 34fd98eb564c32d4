/*
 * Plays haptic feedback only when the system haptic-feedback setting is on. When the device
 * reports the linear-motor feature it uses that path; otherwise it plays a 50 ms one-shot on the
 * standard Vibrator. Feature flags are looked up once, lazily, and the Vibrator and
 * LinearMotorVibratorWrapper are created on first use and then reused. vibrateInSubThread posts to
 * a single "VIBRATE" HandlerThread, dropping any still-pending request, and below Android U the
 * handler throttles to one vibration per 100 ms. terminate() quits that thread so the next call
 * creates a new one.
 */
package com.oplus.gallery.addon.os

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import androidx.annotation.NonNull
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.ThrowableStringHelper
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.gallery.addon.utils.SLog

object VibratorUtils {
    /**
     * Evaluated once; any failure while querying the feature config counts as unsupported, and the
     * query is not retried.
     */
    private val linearMotorSupported by lazy {
        try {
            return@lazy OplusFeatureConfigManager.getInstance()
                .hasFeature("oplus.software.vibrator_lmvibrator")
        } catch (tr: Throwable) {
            SLog.e(
                "VibratorUtils",
                ThrowableStringHelper.appendMessage(
                    tr,
                    LogStringHelper.newBuilder("OplusFeatureConfigManager.getInstance with exception ")
                )
            )
            return@lazy false
        }
    }

    private val luXunSupported by lazy {
        try {
            return@lazy OplusFeatureConfigManager.getInstance()
                .hasFeature("oplus.software.vibrator_luxunvibrator")
        } catch (tr: Throwable) {
            SLog.e(
                "VibratorUtils",
                ThrowableStringHelper.appendMessage(
                    tr,
                    LogStringHelper.newBuilder("OplusFeatureConfigManager.getInstance hasFeature with exception ")
                )
            )
            return@lazy false
        }
    }

    private var vibrator: Vibrator? = null
    private var linearMotorWrapper: LinearMotorVibratorWrapper? = null

    @SuppressLint("WrongConstant")
    @JvmStatic
    private fun vibrateLinearMotor(context: Context, vibrateType: EffectType) {
        // Built from the first caller's context; contexts passed on later calls are not used.
        if (linearMotorWrapper == null) {
            linearMotorWrapper = LinearMotorVibratorWrapper(context)
        }
        // Maps the enum onto the wrapper's integer codes, e.g. VIBRATE_TYPE_CUSTOMIZED_SPREAD_OUT
        // becomes 50.
        val type = when (vibrateType) {
            EffectType.VIBRATE_TYPE_WEAKEST -> LinearMotorVibratorWrapper.VIBRATE_TYPE_WEAKEST

            EffectType.VIBRATE_TYPE_WEAK -> LinearMotorVibratorWrapper.VIBRATE_TYPE_WEAK

            EffectType.VIBRATE_TYPE_MODERATE -> LinearMotorVibratorWrapper.VIBRATE_TYPE_MODERATE

            EffectType.VIBRATE_TYPE_CUSTOMIZED_SPREAD_OUT -> LinearMotorVibratorWrapper.EFFECT_CUSTOMIZED_SPREAD_OUT

            EffectType.VIBRATE_TYPE_CUSTOMIZED_WEAK -> LinearMotorVibratorWrapper.VIBRATE_TYPE_CUSTOMIZED_WEAK
        }
        linearMotorWrapper?.vibrate(type)
    }

    @JvmStatic
    fun isEnableVibration(context: Context): Boolean {
        // Defaults to 1 when the setting is absent, so vibration counts as enabled unless the
        // setting is explicitly 0.
        return Settings.System.getInt(
            ContextWrapper(context).contentResolver,
            Settings.System.HAPTIC_FEEDBACK_ENABLED, 1
        ) != 0
    }

    @JvmStatic
    fun luXunVibrator(@NonNull context: Context) {
        if (!isEnableVibration(context)) {
            SLog.d("VibratorUtils", "the current device does not enable vibration")
            return
        }
        // This path checks only the lu xun flag, not linearMotorSupported, and plays the
        // spread-out effect.
        if (!luXunSupported) {
            SLog.d("VibratorUtils", "the current device does not has lu xun feature")
            return
        }
        vibrateLinearMotor(
            context,
            EffectType.VIBRATE_TYPE_CUSTOMIZED_SPREAD_OUT
        )
    }

    @JvmStatic
    @JvmOverloads
    fun vibrate(@NonNull context: Context, vibrateType: EffectType, needCheckLuXun: Boolean = false) {
        var context = context
        // The services fetched below then come from the application context rather than the
        // caller's.
        context = context.applicationContext
        val isEnable = isEnableVibration(context)
        if (!isEnable) {
            SLog.e("VibratorUtils", "the current device does not enable vibration")
            return
        }
        // With a linear motor, vibrateType is honoured and needCheckLuXun is ignored.
        if (linearMotorSupported) {
            vibrateLinearMotor(context, vibrateType)
            return
        }
        // needCheckLuXun=true suppresses the fallback, so without a linear motor nothing vibrates.
        if (needCheckLuXun) {
            return
        }
        if (vibrator == null) {
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // The fallback ignores vibrateType: every type gives the same 50 ms default-amplitude
        // pulse.
        val vibrationEffect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
        vibrator?.run {
            if (hasVibrator()) {
                vibrate(vibrationEffect)
            }
        }
    }

    // 处理连拍震动. 低于Android U的设备每隔100毫秒最多震动一次; Android U及以上的设备每次都震动.
    private var vibrateThread: HandlerThread? = null
    private var vibrateHandler: Handler? = null
    @JvmStatic
    fun terminate() {
        // Does nothing if no thread was started; otherwise it quits the looper, drops the pending
        // request and clears both fields.
        vibrateThread?.run {
            looper?.quit()
            vibrateHandler?.removeMessages(100)
            vibrateThread = null
            vibrateHandler = null
        }
    }

    @JvmStatic
    @JvmOverloads
    fun vibrateInSubThread(
        @NonNull context: Context,
        vibrateType: EffectType, needCheckLuXun: Boolean = false
    ) {
        if (vibrateThread == null) {
            vibrateThread =
                HandlerThread("VIBRATE").apply {
                    start()
                }
        }
        if (vibrateHandler == null) {
            // The handler captures vibrateType once, so later calls with another type keep the
            // first type until terminate() resets it.
            vibrateHandler = VibrateHandler(vibrateThread!!.looper, context, vibrateType)
        }

        // Dropping an unhandled request makes a burst of calls collapse into at most one pending
        // vibration.
        vibrateHandler?.removeMessages(100)
        val msg = Message.obtain()
        msg.what = 100
        msg.obj = needCheckLuXun
        vibrateHandler?.sendMessage(msg)
    }

    private class VibrateHandler(
        looper: Looper,
        context: Context,
        private val vibrateType: EffectType
    ) :
        Handler(looper) {
        private val appContext: Context = context.applicationContext
        /**
         * Wall-clock time of the last played vibration; it is read only below Android U.
         */
        private var lastVibrateTime = 0L
        override fun handleMessage(msg: Message) {
            var vibrate = false
            val needCheckLuXun: Boolean = if (msg.obj is Boolean) {
                msg.obj as Boolean
            } else {
                //默认不需要校验震动feature
                SLog.d("VibratorUtils", "[handleMessage] msg.obj is not Boolean")
                false
            }

            if (BuildWrapper.isAtLeastAndroidU()) {
                vibrate = true
            } else {
                // 低于Android U时, 两次震动间隔需超过100毫秒
                val currentTimeMillis = System.currentTimeMillis()
                // E.g. with the last vibration at 1000 ms, a message at 1080 ms is skipped, while
                // one at 1101 ms plays and becomes the new reference.
                if (currentTimeMillis - lastVibrateTime > 100) {
                    lastVibrateTime = currentTimeMillis
                    vibrate = true
                }
            }
            if (vibrate) {
                // Runs the outer vibrate on this handler thread, so the settings lookup and
                // service call happen off the caller's thread.
                vibrate(appContext, vibrateType, needCheckLuXun)
            }
        }
    }

    /**
     * Only the linear-motor path tells these values apart.
     */
    enum class EffectType {
        VIBRATE_TYPE_WEAKEST,
        VIBRATE_TYPE_WEAK,
        VIBRATE_TYPE_MODERATE,
        VIBRATE_TYPE_CUSTOMIZED_SPREAD_OUT,
        VIBRATE_TYPE_CUSTOMIZED_WEAK
    }
}
