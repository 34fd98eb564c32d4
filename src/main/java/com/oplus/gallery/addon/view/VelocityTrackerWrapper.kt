/*
 * Obtains a platform VelocityTracker that uses the impulse strategy, reached through reflection on
 * a vendor wrapper class. Three lazy values each resolve one thing once: the class, then its
 * static strategy constant, then its static obtain(int) method. The last two depend on the first.
 * Each logs any failure and caches null. obtain checks the method, then the OS SDK version, then
 * the constant, and returns null at the first check that fails.
 */
package com.oplus.gallery.addon.view

import android.view.VelocityTracker
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper
import java.lang.reflect.Method

object VelocityTrackerWrapper {

    private const val TAG = "VelocityTrackerWrapper"
    private const val FIELD_NAME_VELOCITY_TRACKER_STRATEGY_IMPULSE = "VELOCITY_TRACKER_STRATEGY_IMPULSE"
    private const val METHOD_NAME_OBTAIN = "obtain"

    /**
     * Resolved on first use only. A failed lookup is logged once and stays null, so later reads
     * never retry.
     */
    private val clazzVelocityTracker: Class<*>? by lazy {
        runCatching {
            Class.forName("com.oplus.wrapper.view.VelocityTracker")
        }.onFailure {
            SLog.e(TAG, "Get class failed with exception :$it")
        }.getOrNull()
    }

    private val strategyImpulse: Int? by lazy {
        runCatching {
            // get(null) reads a static field. The safe cast turns a non-Int value into null
            // instead of throwing.
            clazzVelocityTracker?.getField(FIELD_NAME_VELOCITY_TRACKER_STRATEGY_IMPULSE)?.get(null) as? Int
        }.onFailure {
            SLog.e(
                TAG,
                "Get strategy FIELD_NAME_VELOCITY_TRACKER_STRATEGY_IMPULSE failed. exception:$it"
            )
        }.getOrNull()
    }

    private val methodObtain: Method? by lazy {
        runCatching {
            // Int::class.java is the primitive int, so this matches obtain(int) and not
            // obtain(Integer).
            clazzVelocityTracker?.getMethod(
                METHOD_NAME_OBTAIN,
                Int::class.java
            )
        }.onFailure {
            SLog.e(TAG, " [$METHOD_NAME_OBTAIN] failed with exception:$it")
        }.getOrNull()
    }

    /**
     * 对应 VelocityTracker 内部的枚举类 VelocityTrackerStrategy
     */
    enum class VelocityTrackerStrategy {
        IMPULSE,
    }

    fun obtain(strategy: VelocityTrackerStrategy): VelocityTracker? {
        // Reading methodObtain here also forces the class lookup. Without a resolved method,
        // obtain gives null before any version check.
        methodObtain ?: run {
            SLog.e(TAG, "[obtain] methodObtain is null")
            return null
        }

        return when {
            !VersionHelper.isShouldUseOSDKApi(29, 43) -> {
                SLog.e(TAG, "[obtain] apiVersion should be greater 29.43")
                null
            }

            else -> {
                when (strategy) {
                    VelocityTrackerStrategy.IMPULSE -> {
                        // The return inside let exits obtain. The log and null below are reached
                        // only when strategyImpulse is null.
                        strategyImpulse?.let {
                            return runCatching {
                                // The receiver is null because obtain is static. A result that is
                                // not a VelocityTracker becomes null through the safe cast.
                                methodObtain?.invoke(null, it) as? VelocityTracker
                            }.onFailure {
                                SLog.e(TAG, " [$METHOD_NAME_OBTAIN] failed with exception:$it")
                            }.getOrNull()
                        }
                        SLog.e(TAG, "[obtain] failed with null value.")
                        return null
                    }
                }
            }
        }
    }
}
