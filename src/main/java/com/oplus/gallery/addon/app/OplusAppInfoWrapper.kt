/*
 * Copies selected fields of an OplusAppInfo into JVM fields that Java code can read directly.
 */
package com.oplus.gallery.addon.app

import android.content.ComponentName
import android.content.pm.ApplicationInfo
import com.heytap.addon.app.OplusAppInfo

/**
 * Equality and hashCode come only from info, because the copied fields are not in the primary
 * constructor.
 */
data class OplusAppInfoWrapper(
    val info: OplusAppInfo
) {
    @JvmField
    val displayId = info.displayId

    @JvmField
    val appInfo: ApplicationInfo = info.appInfo

    @JvmField
    val topActivity: ComponentName = info.topActivity

    @JvmField
    val windowingMode = info.windowingMode
}
