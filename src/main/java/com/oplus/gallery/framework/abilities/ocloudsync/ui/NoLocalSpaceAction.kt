/*
 * Handles the no-local-space entry: unlike the other actions it builds its own PendingIntent to
 * the storage clean-up activity, and on a tap it posts a CloudTaskRunnable and shows state text.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.app.PendingIntent
import android.content.Context
import com.oplus.aiunit.vision.CloudTaskRunnable
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo

/**
 * No local space action
 * 本地空间不足操作
 */
internal class NoLocalSpaceAction(
    private val info: SyncStateInfoCreator.NoLocalSpaceInfo,
    private val appContext: Context,
    parentSceneId: String,
) : SyncStateInfo.SyncStateInfoAction(parentSceneId) {

    /**
     * The syncStateInfo argument is not used; FLAG_UPDATE_CURRENT updates an existing intent with
     * the same request code, and FLAG_IMMUTABLE stops the receiver from changing it.
     */
    override fun makePendingAction(syncStateInfo: (() -> Unit)?): PendingIntent? {
        return PendingIntent.getActivity(
            appContext,
            SyncStateInfoCreator.cleanUpRequestCode,
            StorageTipsHelper.getCleanUpActivityIntent(appContext),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    override fun performAction(context: Context) {
        // There is no Activity check here, so any context is handed to the runnable.
        SyncStateInfoCreator.mainHandler.post(CloudTaskRunnable(context, 6))
        SyncStateInfoCreator.showStateText(false, text, info.text)
    }
}
