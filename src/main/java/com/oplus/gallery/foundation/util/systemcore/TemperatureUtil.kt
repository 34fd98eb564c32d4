package com.oplus.gallery.foundation.util.systemcore

import android.content.Intent
import android.content.IntentFilter
import android.os.Parcel
import com.oplus.aiunit.vision.HoraeProxyUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Temperature utils.
 *
 */
object TemperatureUtil {

    private const val TAG = "TemperatureUtil"

    /**
     * The default temperature scale. Raw temperature values are 10 times the value in Celsius.
     */
    const val TEMPERATURE_SCALE = 10f

    /**
     * The maximum temperature value representing its invalidation.
     */
    const val INVALID_TEMPERATURE = Float.MAX_VALUE

    /**
     * The maximum temperature (Unit: Celsius) for starting scanning.
     */
    private const val HIGH_TEMPERATURE_THRESHOLD = 37f

    /**
     * The maximum temperature (Unit: Celsius) for continuing scanning.
     */
    private const val HIGH_TO_PAUSE_TEMPERATURE_THRESHOLD = 38f

    /**
     * Set system property debug.gallery.temperature.test to true to enable this test mode.
     */
    private val testModeEnabled = GallerySystemProperties.getBoolean("debug.gallery.temperature.test", false)

    /**
     * Get current temperature.
     */
    @JvmStatic
    fun getCurrentTemperature(): Float {
        return if (testModeEnabled) {
            var result = INVALID_TEMPERATURE
            // The test level is in tenths of a degree, like the battery value. For example, 385
            // gives 38.5.
            val level = GallerySystemProperties.getInt("debug.gallery.temperature.level", Int.MAX_VALUE)
            if (level == Int.MAX_VALUE) {
                GLog.d(TAG, "getTestTemperatureLevel invalid")
            } else {
                result = level / TEMPERATURE_SCALE
            }
            GLog.d(TAG, "getTestTemperatureLevel, level: $level, result: $result")
            result
        } else {
            // Skin temperature from the Horae service
            if (HoraeProxyUtil.instance == null) {
                HoraeProxyUtil.instance = HoraeProxyUtil()
            }
            val horaeProxy = HoraeProxyUtil.instance!!
            // A Horae state of 0 skips the service entirely and goes to the battery fallback.
            val connected = if (HoraeProxyUtil.horaeState == 0) {
                GLog.e("HoraeProxyUtil", "horae is not open")
                false
            } else if (horaeProxy.remote != null || horaeProxy.connect() != null) {
                true
            } else {
                GLog.e("HoraeProxyUtil", "Cannot connect to HoraeService")
                false
            }
            // Keeping -1 means any failed or missing reading falls through to the battery path
            // below.
            var skinTemperature = -1f
            if (connected) {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(HoraeProxyUtil.DESCRIPTOR)
                    horaeProxy.remote.transact(17, data, reply, 0)
                    val readFloat = reply.readFloat()
                    GLog.d("HoraeProxyUtil", "skinThermal:$readFloat")
                    skinTemperature = readFloat
                } catch (e: Exception) {
                    GLog.d("HoraeProxyUtil", "get SkinThermal has Exception : ", e)
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
            // Only a positive skin reading is used. A reading of 0 or below, or any failure, reads
            // the battery instead.
            skinTemperature.takeIf { it > 0 } ?: run {
                // Fall back to the battery temperature
                var result = INVALID_TEMPERATURE
                // A null receiver registers nothing and returns the last sticky battery broadcast,
                // or null.
                val intent = ContextGetter.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                if (intent == null) {
                    GLog.w("BatteryStatusUtil", "getCurrentTemperature, intent is null!")
                } else {
                    val temperature = IntentUtils.getIntExtra(intent, "temperature", Int.MAX_VALUE)
                    GLog.d("BatteryStatusUtil", "getCurrentTemperature: $temperature")
                    if (temperature == Int.MAX_VALUE) {
                        GLog.w("BatteryStatusUtil", "getCurrentTemperature invalid")
                    } else {
                        // The battery extra is in tenths of a degree. For example, 352 gives 35.2.
                        result = temperature / TEMPERATURE_SCALE
                    }
                }
                result
            }
        }
    }

    /**
     * Check whether the current temperature is less than high temperature.
     */
    @JvmStatic
    fun isTemperatureAllow(highTemperature: Float): Boolean {
        return getCurrentTemperature().run {
            // The check is strict. An INVALID_TEMPERATURE (Float.MAX_VALUE) reading always blocks.
            // At exactly 37.0, a scan cannot start but a running scan may continue, because the
            // two thresholds are 37 and 38.
            if (this < highTemperature) {
                true
            } else {
                GLog.w(TAG, "isTemperatureAllow, condition unmet. current: $this, high temperature: $highTemperature")
                false
            }
        }
    }

    /**
     * Return true if the temperature is less than [HIGH_TEMPERATURE_THRESHOLD]
     */
    @JvmStatic
    fun isTemperatureAllowStartScan() = isTemperatureAllow(HIGH_TEMPERATURE_THRESHOLD)

    /**
     * Return true if the temperature is less than [HIGH_TO_PAUSE_TEMPERATURE_THRESHOLD]
     */
    @JvmStatic
    fun isTemperatureAllowContinueScan() = isTemperatureAllow(HIGH_TO_PAUSE_TEMPERATURE_THRESHOLD)

}
