// Stand-in for the tracking SDK's device and app facts: the device id, the mobile operator and the
// app's version code (read through the tracking context).
package com.oplus.nearx.track.internal.utils

import android.content.Context
import android.telephony.TelephonyManager
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

object PhoneMsgUtil {
    private val context: Context? get() = GlobalConfigHelper.context

    @JvmStatic
    fun getDUID(): String = GlobalConfigHelper.getApkBuildInfo().stdIdSync?.duid ?: ""

    @JvmStatic
    fun getOperation(): String =
        (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    @JvmStatic
    val versionCode: Long
        get() = context?.let {
            runCatching { it.packageManager.getPackageInfo(it.packageName, 0).longVersionCode }.getOrDefault(0L)
        } ?: 0L
}
