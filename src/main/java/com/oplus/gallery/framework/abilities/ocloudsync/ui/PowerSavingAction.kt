/*
 * On a tap on the power-saving entry, delivered through the broadcast pending-action base, starts
 * a sync that ignores the power-saving and high-temperature limits and tracks "continue".
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Context
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager

/**
 * Power saving action
 * 省电操作
 */
internal class PowerSavingAction(pushContext: Context, parentSceneId: String) :
    SyncStateInfoCreator.SyncStateInfoBroadcastPendingAction(pushContext, parentSceneId) {

    override fun performAction(context: Context) {
        GallerySyncManager.getInstance().syncIgnoreSavePowerAndHighTemp()
        SyncStateInfoCreator.trackAction("continue")
    }
}
