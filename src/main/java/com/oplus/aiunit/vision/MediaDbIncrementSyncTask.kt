package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.api.ApiDmManager
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The startup IO block that enqueues the media db increment sync (AppScope.launch(IO, block = ...)).
 * completion is the decompiled block's continuation argument; callers pass null.
 */
class MediaDbIncrementSyncTask(@Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        mediaDbIncrementSyncTask()
    }
}

private fun mediaDbIncrementSyncTask() {
    // This only enqueues the sync; nothing is returned or checked here.
    ApiDmManager.getMediaDBSyncDM().enqueueIncrementSync()
}
