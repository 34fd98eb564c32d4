/*
 * Keeps one brightness-scale receiver alive only while at least one listener is registered, and
 * fans each brightness-scale event out to every registered IBrightnessScaleListener. The first
 * registration builds a DisplayEventReceiverWrapper on the main looper and attaches the shared
 * dispatcher. Removing the last listener detaches the dispatcher and disposes the receiver, so a
 * later registration creates a new one. The last toggle and scale received are cached, so a
 * listener that registers after an event can be sent those values at once. Locking always takes
 * the listener set first and the manager instance second.
 */
package com.oplus.gallery.addon

import android.os.Looper
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.view.BrightnessScaleListenerWrapper
import com.oplus.gallery.addon.view.DisplayEventReceiverWrapper

class DisplayEventReceiverManager private constructor() {
    private var displayEventReceiver: DisplayEventReceiverWrapper? = null

    /**
     * -1 is the sentinel for "no event received yet" and blocks the replay in
     * registerBrightnessScaleListener until a real event arrives.
     */
    private var lastBrightnessToggle = INVALID_VALUE
    private var lastBrightnessScale = INVALID_VALUE_F
    private val brightnessScaleListeners = HashSet<IBrightnessScaleListener>()
    /**
     * This dispatcher is the only listener handed to the receiver. It caches the values before
     * fanning out, so a listener that registers later can be given them.
     */
    private val brightnessScaleDispatcher = BrightnessScaleListenerWrapper.createBrightnessScaleListenerInstance(
        object : IBrightnessScaleListener {
            override fun onBrightnessScale(toggle: Int, scale: Float) {
                SLog.d(TAG, "[onBrightnessScale]receive brighten info , toggle = $toggle scale = $scale ")
                lastBrightnessToggle = toggle
                lastBrightnessScale = scale
                synchronized(brightnessScaleListeners) {
                    // Iterating a copy lets a callback register or unregister listeners on the
                    // same thread without changing the loop in progress, because the lock is
                    // reentrant.
                    brightnessScaleListeners.toList().forEach { it.onBrightnessScale(toggle, scale) }
                }
            }
        },
    )

    /**
     * This locks on the manager instance, so creating the receiver cannot interleave with the
     * dispose-and-null step in unregisterBrightnessScaleListener.
     */
    @Synchronized
    private fun ensureDisplayEventReceiver() {
        if (displayEventReceiver == null) {
            displayEventReceiver = DisplayEventReceiverWrapper(
                Looper.getMainLooper(),
                DisplayEventReceiverWrapper.VSYNC_SOURCE_APP,
                DisplayEventReceiverWrapper.EVENT_REGISTRATION_BRIGHTNESS_SCALE_FLAG,
            )
        }
    }

    fun registerBrightnessScaleListener(listener: IBrightnessScaleListener, withLastBrightness: Boolean = true) {
        synchronized(brightnessScaleListeners) {
            // Only the transition from zero to one listener attaches the dispatcher. Later
            // registrations just join the set.
            if (brightnessScaleListeners.isEmpty()) {
                ensureDisplayEventReceiver()
                displayEventReceiver?.setBrightnessScaleListener(brightnessScaleDispatcher)
            }
            brightnessScaleListeners.add(listener)
        }
        // The replay runs outside the lock and goes only to the new listener. Both cached values
        // must have moved off their -1 sentinels first.
        if (withLastBrightness
            && lastBrightnessToggle != INVALID_VALUE
            && lastBrightnessScale != INVALID_VALUE_F
        ) {
            SLog.d(
                TAG, "[registerBrightnessScaleListener]emit last brighten info , toggle = $lastBrightnessToggle " +
                        "scale = $lastBrightnessScale "
            )
            listener.onBrightnessScale(lastBrightnessToggle, lastBrightnessScale)
        }
    }

    fun unregisterBrightnessScaleListener(listener: IBrightnessScaleListener) {
        synchronized(brightnessScaleListeners) {
            brightnessScaleListeners.remove(listener)
            // Nulling the field after dispose makes the next first registration create a new
            // receiver through ensureDisplayEventReceiver.
            if (brightnessScaleListeners.isEmpty()) {
                displayEventReceiver?.setBrightnessScaleListener(null)
                synchronized(this) {
                    displayEventReceiver?.dispose()
                    displayEventReceiver = null
                }
            }
        }
    }

    companion object {
        private const val TAG = "DisplayEventReceiverManager"
        private const val INVALID_VALUE = -1
        private const val INVALID_VALUE_F = -1F

        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DisplayEventReceiverManager() }
        val instance: DisplayEventReceiverManager
            get() = instanceHolder.value

        /**
         * This is true only when the wrapper found both the receiver class and the brightness
         * listener interface. It is computed once, on first access.
         */
        val SUPPORT_NOTIFY_BRIGHTNESS_SCALE by lazy {
            DisplayEventReceiverWrapper.clazzDisplayEventReceiver != null
                    && BrightnessScaleListenerWrapper.clazzIBrightnessScaleListener != null
        }
    }
}
