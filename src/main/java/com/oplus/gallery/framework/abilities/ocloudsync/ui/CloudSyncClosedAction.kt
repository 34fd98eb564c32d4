/*
 * Handles a tap on the cloud-sync-closed entry by posting a ThreeArgDispatchRunnable that carries
 * the activity, this action and the closed-sync info to the shared main handler.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.app.Activity
import android.content.Context
import com.oplus.aiunit.vision.ThreeArgDispatchRunnable
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Cloud sync closed
 * 云同步服务关闭操作
 */
internal class CloudSyncClosedAction(
    pushContext: Context,
    private val info: SyncStateInfoCreator.CloudSyncClosedInfo,
    parentSceneId: String,
) : SyncStateInfoCreator.SyncStateInfoActivityPendingAction(pushContext, parentSceneId) {

    override fun performAction(context: Context) {
        // A context that is not an Activity is only logged, so nothing is dispatched.
        if (context !is Activity) {
            GLog.w(
                "SyncStateInfoCreator",
                "CloudSyncClosedInfo.performAction, $context is not activity",
            )
            return
        }
        SyncStateInfoCreator.mainHandler.post(ThreeArgDispatchRunnable(context, this, info, 22))
    }
}
