/*
 * Fetches the connection settings intent from apiClient and sends it; a failure in either step is
 * caught by runCatching and only logged.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.sendForBackgroundActivity

internal suspend fun gotoConnectionSettingsAction() {
    runCatching {
        GCloudSyncStatusManager.apiClient.intentToOpenConnectionSettingsInPhotos.get().sendForBackgroundActivity()
        GLog.d("GCloudSyncStatusManager", "gotoConnectionSettings success.")
    }.onFailure { e -> GLog.e("GCloudSyncStatusManager", "gotoConnectionSettings failure. e:$e") }
}
