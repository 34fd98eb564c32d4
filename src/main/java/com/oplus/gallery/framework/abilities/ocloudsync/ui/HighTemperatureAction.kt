/*
 * On a tap on the high-temperature entry, delivered through the broadcast pending-action base,
 * starts a sync that ignores the power-saving and high-temperature limits and tracks a "continue"
 * action.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Context
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager

/**
 * High temperature action
 * 温度过高操作
 */
internal class HighTemperatureAction(pushContext: Context, parentSceneId: String) :
    SyncStateInfoCreator.SyncStateInfoBroadcastPendingAction(pushContext, parentSceneId) {

    override fun performAction(context: Context) {
        GallerySyncManager.getInstance().syncIgnoreSavePowerAndHighTemp()
        SyncStateInfoCreator.trackAction("continue")
    }
}
