/*
 * Asks OplusFeatureConfigManager whether a named feature exists, logging any failure and returning
 * false.
 */
package com.oplus.gallery.addon.content

import android.content.Context
import com.heytap.addon.content.OplusFeatureConfigManager
import com.oplus.gallery.addon.utils.SLog

object OplusFeatureConfigManagerWrapper {

    @JvmStatic
    fun hasFeature(context: Context, featureR: String): Boolean = runCatching {
        OplusFeatureConfigManager.getInstance(context).hasFeature(featureR)
    }.onFailure {
        SLog.e(TAG, "hasFeature, featureR is $featureR, exception: ", it)
    }.onFailure {
        return false
    }.getOrThrow()

    private const val TAG = "OplusFeatureConfigManagerWrapper"
}
