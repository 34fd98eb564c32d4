package com.oplus.gallery.addon.utils

import android.os.Build

/**
 * The OS version of the device. Its SDK version counts like Android's API levels (an OS SDK of 34
 * goes with Android 14); where the OS build class is absent it is Android's own SDK_INT.
 */
object OSVersionUtils {
    private const val TAG = "OSVersionUtils"
    private const val OS_BUILD_CLASS = "com.oplus.os.OplusBuild"
    private const val OS_BUILD_VERSION_CLASS = "com.oplus.os.OplusBuild\$VERSION"
    private const val OS_VERSION_METHOD = "getOplusOSVERSION"
    private const val DE_BRANDING_VERSION_FIELD = "ValbeRen_11_3"
    private const val UNKNOWN = 0

    /** The OS SDK version, read once. */
    private val osSdkVersion: Int by lazy {
        runCatching { Class.forName(OS_BUILD_VERSION_CLASS).getField("SDK_VERSION").getInt(null) }
            .getOrNull()?.takeIf { it > 0 } ?: Build.VERSION.SDK_INT
    }

    /** The OS version code (0 when unknown), read once. */
    private val osVersion: Int by lazy {
        runCatching { Class.forName(OS_BUILD_CLASS).getMethod(OS_VERSION_METHOD).invoke(null) as Int }
            .onFailure { SLog.e(TAG, "osVersion, fail to read: $it") }
            .getOrDefault(UNKNOWN)
    }

    @get:JvmSynthetic
    @get:JvmName("valbeRenVersionValue")
    val valbeRenVersion: Int
        get() = osVersion

    @JvmStatic
    fun getValbeRenVersion(): Int = osVersion

    /** Whether the OS SDK version is at least [version] (an Android API level). */
    @JvmStatic
    fun isAtLeast(version: Int): Boolean = osSdkVersion >= version

    /** Realme editions count by the same OS SDK version. */
    @JvmStatic
    fun isRealmeOsAtLeast(version: Int): Boolean = isAtLeast(version)

    /** Whether the OS is of the de-branded generation: its version reaches the OS build's ValbeRen_11_3. */
    @JvmStatic
    fun isDeBrandingValbeRen(): Boolean {
        val deBrandingVersion = runCatching {
            Class.forName(OS_BUILD_CLASS).getField(DE_BRANDING_VERSION_FIELD).getInt(null)
        }.getOrNull() ?: return false
        return osVersion >= deBrandingVersion
    }
}
