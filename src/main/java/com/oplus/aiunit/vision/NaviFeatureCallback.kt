/*
 * Reacts to the navigation feature check: when available it starts roaming navigation to the
 * address, forwarding status to the listener through a RoamStatusForwarder; otherwise it reports
 * failure to the listener directly.
 */
package com.oplus.aiunit.vision

import android.content.Context
import com.oplus.travelengine.common.StatusCode
import com.oplus.travelengine.common.entity.AddressInfo
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.engine.NotionEngine
import com.oplus.travelengine.listener.FeatureCallback
import com.oplus.travelengine.listener.NavigationListener

internal class NaviFeatureCallback(
    private val context: Context,
    private val addressInfo: AddressInfo?,
    private val listener: NavigationListener
) : FeatureCallback {

    override fun featureAvailable(available: Boolean) {
        LogWrapper.d(
            "NavigationControl",
            "FeatureControl.naviFeatureAvailable: ${available}"
        )
        if (available) {
            NotionEngine.roamNaviAddress(
                context,
                addressInfo,
                RoamStatusForwarder(listener)
            )
        } else {
            // The listener receives false, code -1002 and the message StatusCode gives for it;
            // roaming is not attempted.
            val code = -1002
            listener.onResult(false, code, StatusCode.getMessage(code))
        }
    }
}
