/*
 * Reads targetUserId from a ResolveInfo, through the OSDK wrapper class when VersionHelper allows
 * it or by reflection otherwise. Returns null if either path throws.
 */
package com.oplus.gallery.addon.content.pm

import android.content.pm.ResolveInfo
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper

object ResolveInfoWrapper {

    @JvmStatic
    fun getTargetUserId(resolveInfo: ResolveInfo): Any? = runCatching {
        if (VersionHelper.isShouldUseOSDKApi(30, 4)) {
            com.oplus.wrapper.content.pm.ResolveInfo(resolveInfo).targetUserId
        } else {
            // Older systems only expose the hidden field, read it reflectively
            resolveInfo.javaClass.getField("targetUserId").get(resolveInfo)
        }
    }.onFailure { e ->
        SLog.e(TAG, "getTargetUserId, e:", e)
    }.getOrNull()

    private const val TAG = "ResolveInfoWrapper"
}
