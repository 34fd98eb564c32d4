package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Receiver for monitoring the completion of the seamless transition animation.
 * Cancels the given scope once the finish signal arrives.
 */
internal class SeamlessTransitionFinishReceiver(private val scope: CoroutineScope) : BroadcastReceiver() {
    companion object {
        private const val TAG = "PhotoPageManagementViewModel"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        GLog.d(TAG) { TransitionReceiverLog() }
        // Cancelling the scope also cancels the pending delay in waitSeamlessTransitionFinish, so
        // the wait ends early with isTimeout still false.
        scope.cancel()
    }
}
