/*
 * Handles a tap on the no-network-permission entry by posting a CloudTaskRunnable for the tapping
 * activity to the shared main handler.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.app.Activity
import android.content.Context
import com.oplus.aiunit.vision.CloudTaskRunnable
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * No network permission action
 * 无网络权限操作
 */
internal class NoNetworkPermissionAction(pushContext: Context, parentSceneId: String) :
    SyncStateInfoCreator.SyncStateInfoActivityPendingAction(pushContext, parentSceneId) {

    override fun performAction(context: Context) {
        // A non-activity context only logs a warning and returns without posting anything.
        if (context !is Activity) {
            GLog.w(
                "SyncStateInfoCreator",
                "NoNetworkPermissionInfo.performAction, $context is not activity",
            )
            return
        }
        SyncStateInfoCreator.mainHandler.post(CloudTaskRunnable(context, 7))
    }
}
