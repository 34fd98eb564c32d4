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
    @JvmStatic
    val isSandboxMode: Boolean by lazy {
        // Depends only on the API level being at least R. It is computed once per process.
        val isSandboxMode = ApiLevelUtil.isAtLeastAndroidR()
        GLog.d("SandBoxUtils", "isSandboxMode = $isSandboxMode")
        isSandboxMode
    }

    @JvmStatic
    val isCameraInSandbox: Boolean by lazy {
        // True when any activity resolves the camera sandbox action. Cached, so later package
        // installs or removals are not seen.
        val queryIntentActivities =
            ContextGetter.context.packageManager.queryIntentActivities(
                Intent(AppBrandConstants.Action.ACTION_CAMERA_SANDBOX), 0
            )
        queryIntentActivities.size > 0
    }
}
