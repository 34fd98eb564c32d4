/*
 * On a tap on the network-error entry, delivered through the broadcast pending-action base,
 * retries by triggering a cloud sync and tracks a "continue" action.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Context
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager

/**
 * Network Error action
 * 网络错误操作
 */
internal class NetworkErrorAction(pushContext: Context, parentSceneId: String) :
    SyncStateInfoCreator.SyncStateInfoBroadcastPendingAction(pushContext, parentSceneId) {

    override fun performAction(context: Context) {
        GallerySyncManager.getInstance().triggerSync()
        SyncStateInfoCreator.trackAction("continue")
    }
}
