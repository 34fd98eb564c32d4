/*
 * Fetches the mobile data usage intent from apiClient and sends it; any exception is caught and
 * logged rather than passed to the caller.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.sendForBackgroundActivity

internal suspend fun gotoMobileDataUsageAction() {
    runCatching {
        GCloudSyncStatusManager.apiClient.intentToOpenMobileDataUsageInPhotos.get().sendForBackgroundActivity()
        GLog.d("GCloudSyncStatusManager", "gotoMobileDataUsage success.")
    }.onFailure { e -> GLog.e("GCloudSyncStatusManager", "gotoMobileDataUsage failure. e:$e") }
}
