/*
 * Reports whether HDR/SDR brightness is in effect for one Display and tells listeners each time
 * the display's HDR/SDR ratio changes. A single Consumer is registered with the display while the
 * listener set is non-empty, and on each change it recomputes the enabled state and passes it to
 * every listener. The singleton is bound to the display given on the first getInstance call.
 */
package com.oplus.gallery.addon

import android.annotation.TargetApi
import android.view.Display
import com.oplus.gallery.addon.utils.SLog
import java.util.concurrent.Executor
import java.util.function.Consumer

class HdrSdrManager private constructor(private var display: Display?) {
    internal val brightnessHdrSdrListeners = HashSet<IBrightnessHdrSdrListener>()
    /**
     * The set is copied under the lock and the listeners are called after the lock is released, so
     * a callback can unregister without blocking on the set.
     */
    private val hdrSdrRatioListener = Consumer<Display> {
        // A ratio change is handed on as the enabled state that isBrightnessHdrSdrEnabled reads.
        val isEnabled = isBrightnessHdrSdrEnabled()
        val listeners = synchronized(brightnessHdrSdrListeners) { brightnessHdrSdrListeners.toList() }
        listeners.forEach { listener -> listener.onBrightnessHdrSdrEnabled(isEnabled) }
    }

    @TargetApi(34)
    fun isBrightnessHdrSdrEnabled(): Boolean {
        val hdrSdrRatio = display?.hdrSdrRatio
        // The backlight type is read by reflection, and only bit 0 counts. For example, a type of
        // 3 gives 3 and 1 = 1, so the result is true, while any failure falls back to 0 and gives
        // false.
        val isHdrBacklight = display?.let { d ->
            runCatching {
                val getBacklightTypeMethod = d.javaClass.getMethod("getBacklightType").invoke(d) as Int
                getBacklightTypeMethod
            }.onFailure {
                SLog.e(TAG, "[isHdrBacklightType] failed with exception: ", it)
            }.getOrDefault(0) and 1 == 1
        } ?: false
        // A ratio of exactly 1.0 counts as disabled. Both a ratio above 1.0 and an HDR backlight
        // are needed.
        return hdrSdrRatio != null && hdrSdrRatio > BRIGHTNESS_HDR_SDR_RATIO_DEFAULT && isHdrBacklight
    }

    @TargetApi(34)
    fun registerBrightnessScaleListener(executor: Executor, listener: IBrightnessHdrSdrListener) {
        synchronized(brightnessHdrSdrListeners) {
            if (brightnessHdrSdrListeners.isEmpty()) {
                // If the ratio is not available when the first listener arrives, nothing is
                // registered, and listeners added now are never called back.
                if (display?.isHdrSdrRatioAvailable == true) {
                    display?.registerHdrSdrRatioChangedListener(executor, hdrSdrRatioListener)
                }
            }
            brightnessHdrSdrListeners.add(listener)
        }
    }

    @TargetApi(34)
    fun unregisterBrightnessScaleListener(listener: IBrightnessHdrSdrListener) {
        synchronized(brightnessHdrSdrListeners) {
            brightnessHdrSdrListeners.remove(listener)
            if (brightnessHdrSdrListeners.isEmpty()) {
                display?.unregisterHdrSdrRatioChangedListener(hdrSdrRatioListener)
            }
        }
    }

    companion object {
        const val BRIGHTNESS_HDR_SDR_RATIO_DEFAULT = 1.0f
        private const val TAG = "HdrSdrManager"

        @Volatile
        private var instance: HdrSdrManager? = null

        /**
         * This uses double-checked locking on a volatile field. Any later call returns the first
         * instance, whatever display it is passed.
         */
        fun getInstance(display: Display?): HdrSdrManager =
            instance ?: synchronized(this) {
                instance ?: HdrSdrManager(display).also {
                    instance = it
                }
            }
    }
}
