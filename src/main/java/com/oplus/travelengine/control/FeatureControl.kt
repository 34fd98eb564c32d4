package com.oplus.travelengine.control

import android.content.Context
import com.oplus.travelengine.common.utils.AppUtils
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.control.checker.FeatureCheckManager
import com.oplus.travelengine.listener.FeatureCallback

/**
 * The control of feature check.
 *
 */
object FeatureControl {
    const val FEATURE_TYPE_QUICK_NAVI = "feature_quick_navigation"

    const val FEATURE_TYPE_SHAKE_NAVI = "feature_shake_navigation"

    const val FEATURE_TYPE_CAL_NAVI = "feature_cal_navigation"

    const val FEATURE_TYPE_ADDRESS_COLLECT = "feature_address_collect"

    const val FEATURE_TYPE_ADDRESS_TO_CAR = "feature_address_to_car"

    /**
     * Feature check for travel engine.
     *
     * @param context             the application context.
     * @param callback            the callback for check result.
     */
    @JvmStatic
    fun naviFeatureAvailable(context: Context, callback: FeatureCallback) {
        // Always checks the calendar-navigation feature type.
        travelFeatureAvailable(context, FEATURE_TYPE_CAL_NAVI, callback)
    }

    /**
     * Feature check for travel engine.
     *
     * @param context             the application context.
     * @param featureType         the feature type to check.
     * @param callback            the callback for check result.
     */
    @JvmStatic
    fun travelFeatureAvailable(context: Context, featureType: String, callback: FeatureCallback) {
        try {
            LogWrapper.d("FeatureControl", "travelFeatureAvailable. featureType: $featureType")
            // If the travel engine package is missing, the callback gets false at once and
            // FeatureCheckManager is never consulted.
            val appInstalled = AppUtils.checkAppInstalled(context, "com.oplus.travelengine")
            LogWrapper.d("FeatureControl", "app installed: $appInstalled")
            if (!appInstalled) {
                callback.featureAvailable(false)
                return
            }
            FeatureCheckManager.check(context, featureType, callback)
        } catch (e: Throwable) {
            LogWrapper.eSdk("FeatureControl", "travelFeatureAvailable", e)
            // A throwing check still answers the callback, with false, so callers are not left
            // waiting.
            callback.featureAvailable(false)
        }
    }
}
