/*
 * Handles a tap on the no-cloud-space entry by posting a ThreeArgDispatchRunnable with the
 * activity, this action and the no-space info to the shared main handler.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.oplus.aiunit.vision.ThreeArgDispatchRunnable
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * No cloud space action
 * 云空间不足操作
 */
internal class NoCloudSpaceAction(
    pushContext: Context,
    private val info: SyncStateInfoCreator.NoCloudSpaceInfo,
    parentSceneId: String,
) : SyncStateInfoCreator.SyncStateInfoActivityPendingAction(pushContext, parentSceneId) {

    override fun performAction(context: Context) {
        // Needs AppCompatActivity rather than plain Activity; any other context logs a warning and
        // nothing is posted.
        if (context !is AppCompatActivity) {
            GLog.w(
                "SyncStateInfoCreator",
                "NoCloudSpaceInfo.performAction, $context is not AppCompatActivity",
            )
            return
        }
        SyncStateInfoCreator.mainHandler.post(ThreeArgDispatchRunnable(context, this, info, 23))
    }
}
