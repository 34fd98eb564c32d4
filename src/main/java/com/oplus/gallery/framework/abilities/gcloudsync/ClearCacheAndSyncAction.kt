/*
 * Clears the metadata and thumbnail caches, then requests a "sync_full" sync through
 * GCloudWorkFlowManager, only after the clearing call returns.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import com.oplus.gallery.foundation.util.debug.GLog

internal suspend fun clearCacheAndSyncAction() {
    GLog.d("GCloudSyncStatusManager", "clearCacheAndTriggerSync")
    GCloudSyncStatusManager.clearMetaDataAndThumbCache()
    GCloudWorkFlowManager.notifySync(
        "sync_full",
        "sync_type_start_album",
        "GCloudSyncStatusManager",
    )
}
