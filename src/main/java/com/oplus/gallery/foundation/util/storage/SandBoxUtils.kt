package com.oplus.gallery.foundation.util.storage

import android.content.Intent

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object SandBoxUtils {

    /**
     * Return true, if the current phone support sandbox mode
     */
    @get:JvmSynthetic
    @get:JvmName("sandboxModeValue")
    val isSandboxMode: Boolean by lazy {
        // Depends only on the API level being at least R. It is computed once per process.
        val isSandboxMode = ApiLevelUtil.isAtLeastAndroidR()
        GLog.d("SandBoxUtils", "isSandboxMode = $isSandboxMode")
        isSandboxMode
    }

    /** The call form of [isSandboxMode]. */
    @JvmStatic
    fun isSandboxMode(): Boolean = isSandboxMode

    @get:JvmSynthetic
    @get:JvmName("cameraInSandboxValue")
    val isCameraInSandbox: Boolean by lazy {
        // True when any activity resolves the camera sandbox action. Cached, so later package
        // installs or removals are not seen.
        val queryIntentActivities =
            ContextGetter.context.packageManager.queryIntentActivities(
                Intent(AppBrandConstants.Action.ACTION_CAMERA_SANDBOX), 0
            )
        queryIntentActivities.size > 0
    }

    /** The call form of [isCameraInSandbox] (3 Kotlin calls, and Java's isCameraInSandbox()). */
    @JvmStatic
    fun isCameraInSandbox(): Boolean = isCameraInSandbox
}
