/*
 * Wraps a platform display event receiver class that may be absent, and creates and drives it only
 * through reflection. The companion resolves the class, its two methods and two constants lazily,
 * once per process, and all instances share them. Each instance holds the receiver built by one of
 * its two constructors, or null if creation failed. dispose and setBrightnessScaleListener read
 * that instance and invoke the cached Method. They log instead of throwing when the class, method
 * or instance is missing or when the call fails.
 */
package com.oplus.gallery.addon.view

import android.os.Looper
import com.oplus.gallery.addon.utils.SLog
import java.lang.reflect.Method

class DisplayEventReceiverWrapper {
    /**
     * This stays null when the class is missing or the constructor threw, and every later call on
     * this wrapper then only logs.
     */
    private var instance: Any? = null

    constructor(looper: Looper, vsyncSource: Int, eventRegistration: Int) {
        instance = runCatching {
            // The lookup uses primitive int parameter types so that it matches a constructor
            // declared as (Looper, int, int).
            clazzDisplayEventReceiver?.getConstructor(Looper::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ?.newInstance(looper, vsyncSource, eventRegistration)
        }.onFailure {
            SLog.e(TAG, "[displayEventReceiverInstance], create instance faile with exception ${it.message}")
        }.getOrNull()
    }

    constructor(looper: Looper) {
        instance = runCatching {
            clazzDisplayEventReceiver?.getConstructor(Looper::class.java)
                ?.newInstance(looper)
        }.onFailure {
            SLog.e(TAG, "[displayEventReceiverInstance], create instance faile with exception ${it.message}")
        }.getOrNull()
    }

    fun dispose() {
        val displayEventReceiverInstance = instance
        if (displayEventReceiverInstance != null) {
            runCatching {
                // A null methodDispose goes to the elvis branch and is logged, and an exception
                // thrown by invoke is caught and logged by runCatching.
                methodDispose?.also { it.invoke(displayEventReceiverInstance) }
                    ?: SLog.e(TAG, "[dispose] fail clazzDisplayEventReceiver is null.")
            }.onFailure {
                SLog.e(TAG, "[dispose] failed, with exception ${it.message} ")
            }
        } else {
            SLog.e(TAG, "[dispose] failed, with displayEventReceiverInstance instance is null.")
        }
    }

    fun setBrightnessScaleListener(listener: Any?) {
        val displayEventReceiverInstance = instance
        if (displayEventReceiverInstance != null) {
            runCatching {
                // The listener is passed unchanged, so it must be an instance of the interface
                // class named in the method lookup, or invoke throws and the failure is logged.
                methodSetBrightnessScaleListener?.also { it.invoke(displayEventReceiverInstance, listener) }
                    ?: SLog.e(TAG, "[setBrightnessScaleListener] failed, method setBrightnessScaleListener is null.")
            }.onFailure {
                SLog.e(TAG, "[setBrightnessScaleListener] failed, with exception ${it.message}")
            }
        } else {
            SLog.e(TAG, "[setBrightnessScaleListener] failed, with displayEventReceiverInstance is null.")
        }
    }

    companion object {
        private const val TAG: String = "DisplayEventReceiverWrapper"
        private const val DEFAULT_VSYNC_SOURCE_APP = 0
        private const val DEFAULT_EVENT_REGISTRATION_BRIGHTNESS_SCALE_FLAG = 4

        /**
         * The lazy block runs only once, so a failed lookup caches null and the class is never
         * looked up again.
         */
        val clazzDisplayEventReceiver: Class<*>? by lazy {
            runCatching {
                Class.forName("com.oplus.view.OplusDisplayEventReceiver")
            }.onFailure {
                SLog.e(TAG, "Class DisplayEventReceiver init fail with message ${it.message}")
            }.getOrNull()
        }

        private val methodDispose: Method? by lazy {
            runCatching {
                clazzDisplayEventReceiver?.getMethod("dispose")
            }.onFailure {
                SLog.e(TAG, "create methodDispose fail, with exception ${it.message}")
            }.getOrNull()
        }

        private val methodSetBrightnessScaleListener: Method? by lazy {
            runCatching {
                // The parameter type comes from BrightnessScaleListenerWrapper, so this method
                // resolves only if that interface class resolves too.
                clazzDisplayEventReceiver?.getMethod("setBrightnessScaleListener", BrightnessScaleListenerWrapper.clazzIBrightnessScaleListener)
            }.onFailure {
                SLog.e(TAG, "create methodSetBrightnessScaleListener fail, with exception ${it.message}")
            }.getOrNull()
        }

        val VSYNC_SOURCE_APP: Int by lazy {
            runCatching {
                // The static field is read with get(null). A value that is not an Int becomes null
                // through as?, and any null, including one from a caught exception, selects the
                // default 0.
                clazzDisplayEventReceiver?.getDeclaredField("VSYNC_SOURCE_APP")?.get(null) as? Int
            }.onFailure {
                SLog.e(TAG, "VSYNC_SOURCE_APP get value failed. with exception ${it.message}")
            }.getOrNull() ?: DEFAULT_VSYNC_SOURCE_APP.also {
                SLog.e(TAG, "VSYNC_SOURCE_APP get null value, will use default value.")
            }
        }

        val EVENT_REGISTRATION_BRIGHTNESS_SCALE_FLAG: Int by lazy {
            runCatching {
                // The same fallback applies here: a missing, failing or non-Int field yields the
                // default 4.
                clazzDisplayEventReceiver?.getDeclaredField("EVENT_REGISTRATION_BRIGHTNESS_SCALE_FLAG")?.get(null) as? Int
            }.onFailure {
                SLog.e(TAG, "EVENT_REGISTRATION_BRIGHTNESS_SCALE_FLAG get value failed. with exception ${it.message}")
            }.getOrNull() ?: DEFAULT_EVENT_REGISTRATION_BRIGHTNESS_SCALE_FLAG.also {
                SLog.e(TAG, "EVENT_REGISTRATION_BRIGHTNESS_SCALE_FLAG get null value, will use default value.")
            }
        }
    }
}
