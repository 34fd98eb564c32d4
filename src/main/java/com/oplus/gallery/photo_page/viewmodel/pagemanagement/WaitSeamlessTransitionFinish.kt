package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import android.content.IntentFilter
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

private const val TAG = "PhotoPageManagementViewModel"

/**
 * Asynchronously waits for a seamless transition animation to finish.
 * This function registers a broadcast receiver that cancels this scope when the finish signal arrives.
 * If the signal is not received within a timeout period, the wait ends by timing out.
 *
 * @param onDone A callback that is invoked when the waiting is complete,
 *               with true on timeout and false when the wait ended early.
 */
internal suspend fun CoroutineScope.waitSeamlessTransitionFinish(
    model: PhotoPageManagementViewModel,
    onDone: (Boolean) -> Unit,
) {
    // The receiver holds this scope, so the broadcast interrupts the delay below.
    val receiver = SeamlessTransitionFinishReceiver(this)
    GLog.d(TAG) { WaitTransitionRegisterLog() }
    BroadcastDispatcher.registerExportedReceiver(
        model.pageViewModel.context,
        receiver,
        IntentFilter("com.oplus.camera.action.SEAMLESS_TRANSITION_FINISH"),
        "oplus.permission.OPLUS_COMPONENT_SAFE",
        null,
    )
    var isTimeout = false
    try {
        // Waits at most 500 ms. A cancellation throws here and skips setting isTimeout.
        delay(500L)
        isTimeout = true
        GLog.d(TAG) { WaitTransitionTimeoutLog() }
    } finally {
        // Runs on both paths: true after the full 500 ms, false if cancelled first.
        onDone(isTimeout)
        GLog.d(TAG) { WaitTransitionUnregisterLog() }
        // An exception from unregistering is swallowed so it cannot escape the finally block.
        runCatching {
            BroadcastDispatcher.unregisterReceiver(model.pageViewModel.context, receiver)
        }
    }
}
