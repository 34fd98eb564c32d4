/*
 * Handles a tap on the sync-album-directory guide entry by posting a DeferredTaskRunnable with the
 * activity and guide info, then showing state text from the action text and info text.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.app.Activity
import android.content.Context
import com.oplus.aiunit.vision.DeferredTaskRunnable
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Sync album dir guide action
 * 同步相册目录引导
 */
internal class SyncAlbumDirGuideAction(
    pushContext: Context,
    private val info: SyncStateInfoCreator.SyncAlbumDirGuideInfo,
    parentSceneId: String,
) : SyncStateInfoCreator.SyncStateInfoActivityPendingAction(pushContext, parentSceneId) {

    override fun performAction(context: Context) {
        // A non-activity context logs a warning and returns, so neither the runnable nor the state
        // text happens.
        if (context !is Activity) {
            GLog.w(
                "SyncStateInfoCreator",
                "SyncAlbumDirGuideInfo.performAction, $context is not activity",
            )
            return
        }
        SyncStateInfoCreator.mainHandler.post(DeferredTaskRunnable(context, info, 24))
        SyncStateInfoCreator.showStateText(false, text, info.text)
    }
}
