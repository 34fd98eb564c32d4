/*
 * Wraps OCarState with app-level checks on the same car connection. getPreferredMapApp reads a
 * user profile Bundle from the car provider only in cast mode. isSupportNavi gates on the
 * installed car app's version: newer versions also need the provider's navigation check, and it
 * returns false if the package is not installed.
 */
package com.oplus.travelengine.carlinkpresence

import android.content.Context
import android.net.Uri

import androidx.core.content.pm.PackageInfoCompat

import com.oplus.travelengine.common.utils.AppUtils
import com.oplus.travelengine.common.utils.LogWrapper

object OCarUtils {

    private const val TAG = "OCarUtils"

    @JvmStatic
    fun isCarConnected(context: Context): Boolean {
        return OCarState.isCarConnected(context)
    }

    /**
     * 偏好地图
     */
    fun getPreferredMapApp(context: Context): String? {
        val resolver = context.contentResolver
        // Fusion mode counts as connected in isCarConnected, but here it takes the else branch and
        // returns null.
        if (isCastMode(context)) {
            val userProfile = resolver.call(
                Uri.parse("content://com.oplus.ocar.OCarEntryProvider"),
                "getUserBehaviorInfo",
                null,
                null
            )
            LogWrapper.i(TAG, "userProfile = $userProfile")
            if (userProfile != null) {
                val preferredMapApp = userProfile.getString("preferredMapApp")
                LogWrapper.i(TAG, "preferredMapApp = $preferredMapApp")
                // This can still be null when the profile lacks the key.
                return preferredMapApp
            }
        } else {
            LogWrapper.i(TAG, "当前不处于驾驶模式或投屏模式")
        }
        return null
    }

    fun isCastMode(context: Context): Boolean {
        return OCarState.isInCarCast(context)
    }

    /**
     * 是否支持导航功能
     */
    fun isSupportNavi(context: Context): Boolean {
        // 版本号高于 13004003 时还需查询 OCar 是否支持导航
        val ocarInfo = AppUtils.getAppPackageInfo(context, "com.oplus.ocar") ?: return false
        val ocarVersion = PackageInfoCompat.getLongVersionCode(ocarInfo)
        // For example, version 13004004 needs both a connection and provider support, while
        // 13004003 needs only the connection.
        return if (ocarVersion > 13004003L) {
            LogWrapper.d(TAG, "ocar version: $ocarVersion, call OCarNavigationControl.isSupport")
            isCarConnected(context) && OCarState.isSupportNavi(context)
        } else {
            LogWrapper.d(TAG, "ocar version: $ocarVersion, call OCarState.isCarConnected")
            isCarConnected(context)
        }
    }
}
