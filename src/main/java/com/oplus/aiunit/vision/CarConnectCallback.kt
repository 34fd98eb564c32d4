/*
 * Receives the car-connection availability result for an address link and logs it. It then posts
 * an AddressLinkRunnable to the UI thread, carrying the feature, context, input text, index, view
 * and the availability flag.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.view.View
import com.oplus.supertext.core.deeplink.feature.AddressLinkFeature
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.ThreadUtils
import com.oplus.travelengine.listener.FeatureCallback

internal class CarConnectCallback(
    private val feature: AddressLinkFeature,
    private val context: Context,
    private val inputStr: String,
    private val index: Int,
    private val archView: View
) :
    FeatureCallback {
    override fun featureAvailable(isAvailable: Boolean) {
        LogUtils.i("AddressLinkFeature", "getCarConnectState: $isAvailable")
        // Posting through runOnUiThread means the runnable, which receives archView, runs on the
        // UI thread.
        ThreadUtils.runOnUiThread(
            AddressLinkRunnable(
                feature,
                context,
                inputStr,
                index,
                isAvailable,
                archView
            )
        )
    }
}
