/*
 * Handles a tap on a cloud config reminder button by posting a TaskRunnable, built from the
 * activity, the button, the config info and this action, to the shared main handler.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.oplus.aiunit.vision.TaskRunnable
import com.oplus.cloudkitlib.metadata.CloudConfigResponseData
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Cloud config remind
 * 云配置提醒操作
 */
internal class CloudConfigActivityAction(
    pushContext: Context,
    private val buttonInfo: CloudConfigResponseData.ConfigData.ButtonInfo,
    private val configInfo: SyncStateInfoCreator.CloudConfigInfo,
    parentSceneId: String,
) : SyncStateInfoCreator.SyncStateInfoActivityPendingAction(pushContext, parentSceneId) {

    override fun performAction(context: Context) {
        // The check needs AppCompatActivity, not plain Activity, so a plain Activity or
        // application context only logs a warning and nothing is posted.
        if (context !is AppCompatActivity) {
            GLog.w(
                "SyncStateInfoCreator",
                "CloudConfigInfo.performAction, $context is not AppCompatActivity",
            )
            return
        }
        // The work runs later on the main looper, not inside performAction; the trailing 12 is
        // passed through as given.
        SyncStateInfoCreator.mainHandler.post(TaskRunnable(context, buttonInfo, configInfo, this, 12))
    }
}
