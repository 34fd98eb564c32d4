/*
 * Derives the OS version from system properties and compares it against fixed thresholds.
 * judgeColorOSVersion builds on getColorOSVersionNumber, which reads its values through
 * getPropertyOrDefault and SystemPropertyUtils.
 */
package com.oplus.travelengine.common.utils

import android.os.Build
import android.text.TextUtils
import com.oplus.os.OplusBuild

object SystemVersionUtil {
    private const val TAG = "SystemVersionUtil"

    @JvmStatic
    fun getColorOSVersionNumber(): List<Int> {
        // The confidential property wins when it is non-empty; otherwise the public one is read,
        // with "V1" as the default.
        var colorOSVersion = getPropertyOrDefault("ro.build.version.oplusrom.confidential", "")
        if (colorOSVersion.isEmpty()) {
            colorOSVersion = getPropertyOrDefault("ro.build.version.oplusrom", "V1")
        }
        LogWrapper.securityInfo(TAG, "colorOSVersion is [$colorOSVersion]")
        return try {
            (if (colorOSVersion.startsWith("V", true)) {
                colorOSVersion.substring(1)
            } else {
                colorOSVersion
            }).split(".").map { it.toInt() }
        } catch (e: Exception) {
            ArrayList()
        }
    }


    @JvmStatic
    fun isOS15(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false
        }

        // Compares the vendor SDK value against the platform's UPSIDE_DOWN_CAKE constant.
        return OplusBuild.VERSION.SDK_VERSION >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }

    @JvmStatic
    fun judgeColorOSVersion(): Boolean {
        LogWrapper.d(TAG, "Judge color os version.")
        return try {
            // A list with fewer than two numbers makes the indexing throw, which lands in the
            // catch and yields false.
            val versionNumber = getColorOSVersionNumber()
            // major * 10 + minor, i.e. ColorOS 13.1 or later
            versionNumber[0] * 10 + versionNumber[1] >= 131
        } catch (e: Exception) {
            LogWrapper.e(TAG, "Judge ColorOS version failed.", e)
            false
        }
    }

    private fun getPropertyOrDefault(key: String, def: String): String {
        return if (TextUtils.isEmpty(key)) {
            ""
        } else {
            try {
                SystemPropertyUtils.getString(key, def)
            } catch (e: Exception) {
                LogWrapper.e(TAG, "SystemProperties.get failed.", e)
                def
            }
        }
    }
}
