// Stand-in for the on-device AI service SDK's helpers.
package com.oplus.aiunit.core.utils

import android.content.Context
import android.content.pm.PackageManager

object AIUtil {
    /** The version code of the calling app, -1 when it can't be read. */
    @JvmStatic
    fun getMyAppVersion(context: Context): Long = try {
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
    } catch (e: PackageManager.NameNotFoundException) {
        -1L
    }
}
