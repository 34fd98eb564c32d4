/*
 * Answers platform-version questions from Build.VERSION.SDK_INT and decides whether the vendor SDK
 * API may be used. The T check and both vendor version numbers are computed once through lazy
 * properties. The vendor numbers come from BuildWrapper only on T or later and are -1 otherwise,
 * which isShouldUseOSDKApi treats as unknown.
 */
package com.oplus.gallery.addon.utils

import android.os.Build
import androidx.annotation.ChecksSdkIntAtLeast
import com.oplus.gallery.addon.os.BuildWrapper
import com.oplus.os.OplusBuild

internal object VersionHelper {

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.R)
    fun isAtLeastAndroidR(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    fun isAndroidT(): Boolean {
        // This is an exact match, so it is false on U and later, unlike isAtLeastAndroidT.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU
    }

    fun isAndroidU(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }

    fun isAtLeastAndroidT(): Boolean {
        return atLeastAndroidT.value
    }

    fun isAtLeastAndroidU(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }

    fun isAtLeastOs15(): Boolean {
        // OplusBuild.VERSION is read only on T or later; below that the result is false without
        // touching it.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            OplusBuild.VERSION.SDK_VERSION >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
        } else false
    }

    /**
     * The major version is compared first, then the minor. For a requirement of (34, 2), a device
     * at 34.3 or 35.0 passes and 34.1 fails.
     */
    fun isShouldUseOSDKApi(sdkVersion: Int = -1, subSdkVersion: Int = -1): Boolean {
        return when {
            !isAtLeastAndroidT() -> false
            // Any -1 means no usable minimum, so the result is the T check, which is already true
            // at this point.
            sdkVersion == -1 || subSdkVersion == -1 || getOplusSdkVersion() == -1 || oplusSubSdkVersion.value == -1 -> isAtLeastAndroidT()
            else -> (getOplusSdkVersion() == sdkVersion && oplusSubSdkVersion.value >= subSdkVersion) ||
                    getOplusSdkVersion() > sdkVersion
        }
    }

    fun getOplusSdkVersion(): Int {
        return oplusSdkVersion.value
    }

    private val atLeastAndroidT = lazy(IsSdkAboveTCheck)

    private object IsSdkAboveTCheck : () -> Boolean {
        override fun invoke(): Boolean {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2
        }
    }

    private val oplusSdkVersion = lazy(OplusSdkVersionProvider)

    private object OplusSdkVersionProvider : () -> Int {
        override fun invoke(): Int {
            return if (isAtLeastAndroidT()) BuildWrapper.getOplusSdkVersion() else -1
        }
    }

    private val oplusSubSdkVersion = lazy(OplusSubSdkVersionProvider)

    private object OplusSubSdkVersionProvider : () -> Int {
        override fun invoke(): Int {
            return if (isAtLeastAndroidT()) BuildWrapper.getOplusSubSdkVersion() else -1
        }
    }
}
