/*
 * On a tap on the request-too-frequent entry, delivered through the broadcast base, sets the
 * force-sync mark on the API client, triggers a sync and tracks "continue".
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Context
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager

/**
 * Request too frequent action
 * 请求过于频繁操作
 */
internal class RequestTooFrequentAction(pushContext: Context, parentSceneId: String) :
    SyncStateInfoCreator.SyncStateInfoBroadcastPendingAction(pushContext, parentSceneId) {

    override fun performAction(context: Context) {
        // The mark is set before triggerSync so that it is already in place when the sync starts.
        OCloudSyncApi.apiClient.setForceSyncMark(true)
        GallerySyncManager.getInstance().triggerSync()
        SyncStateInfoCreator.trackAction("continue")
    }
}
