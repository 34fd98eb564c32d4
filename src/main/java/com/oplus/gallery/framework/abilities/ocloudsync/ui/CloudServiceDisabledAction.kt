/*
 * Reacts to a tap on the cloud-service-disabled entry by posting a CloudTaskRunnable for the
 * tapping activity and then showing state text built from the inherited action text and the info
 * text.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.app.Activity
import android.content.Context
import com.oplus.aiunit.vision.CloudTaskRunnable
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Cloud service close
 * 云服务关闭
 */
internal class CloudServiceDisabledAction(
    pushContext: Context,
    private val info: SyncStateInfoCreator.CloudServiceDisabledInfo,
    parentSceneId: String,
) : SyncStateInfoCreator.SyncStateInfoActivityPendingAction(pushContext, parentSceneId) {

    override fun performAction(context: Context) {
        // A non-activity context only logs a warning; neither the runnable nor the state text
        // happens.
        if (context !is Activity) {
            GLog.w(
                "SyncStateInfoCreator",
                "CloudServiceDisabledInfo.performAction, $context is not activity",
            )
            return
        }
        SyncStateInfoCreator.mainHandler.post(CloudTaskRunnable(context, 4))
        // showStateText runs at once, while the runnable posted above runs later on the main
        // looper.
        SyncStateInfoCreator.showStateText(false, text, info.text)
    }
}
