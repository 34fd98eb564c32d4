/*
 * Handles a tap on the mobile-data-limit entry: for an activity it posts a CloudTaskRunnable to
 * the main handler and then tracks a "continue" action.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.app.Activity
import android.content.Context
import com.oplus.aiunit.vision.CloudTaskRunnable
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Disabling the mobile data limit function
 * 关闭移动流量限制
 */
internal class MobileDataLimitAction(pushContext: Context, parentSceneId: String) :
    SyncStateInfoCreator.SyncStateInfoActivityPendingAction(pushContext, parentSceneId) {

    override fun performAction(context: Context) {
        // For a non-activity context the method returns after the warning, so the tracking call is
        // skipped too.
        if (context !is Activity) {
            GLog.w(
                "SyncStateInfoCreator",
                "MobileDataLimitInfo.performAction, $context is not activity",
            )
            return
        }
        SyncStateInfoCreator.mainHandler.post(CloudTaskRunnable(context, 5))
        SyncStateInfoCreator.trackAction("continue")
    }
}
