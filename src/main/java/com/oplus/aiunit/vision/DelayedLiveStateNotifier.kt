/*
 * Waits half a second, then posts true to the view model's content loading show state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.liftandshift.PhotoLnSViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Helper for delayed live state notification
 */
class DelayedLiveStateNotifier(
    private val model: PhotoLnSViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = notify()

    suspend fun notify() {
        // delay suspends rather than blocks, so cancelling the coroutine during the wait skips the
        // post.
        delay(500L)
        model.contentLoadingShowStateMutable.postValue(true)
    }
}
