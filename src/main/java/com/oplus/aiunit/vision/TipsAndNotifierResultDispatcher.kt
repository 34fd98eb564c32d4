/*
 * Routes an activity result to one of two receivers chosen by kind. Kind 0 treats target as the
 * dual-display continuation permission tips, and any other value treats it as an
 * IntentSenderNotifier. Both branches cast result to ActivityResult, so a result of another type
 * throws ClassCastException.
 */
package com.oplus.aiunit.vision

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.oplus.gallery.basebiz.permission.IntegratePermissionManager
import com.oplus.gallery.foundation.uikit.activityresult.IntentSenderNotifier
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Handles an activity result on behalf of [target]; [kind] selects which kind of target it is.
 */
class TipsAndNotifierResultDispatcher(private val target: Any, private val kind: Int): ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        if (kind == 0) {
            val tips = target as IntegratePermissionManager.DualDisplayContinuationPermissionTips
            val activityResult = result as ActivityResult
            GLog.d("DualDisplayContinuationPermissionTips") { "onActivityResult: $activityResult" }
            // When the tips are marked to finish after showing, the host activity is closed, and
            // overridePendingTransition(0, 0) suppresses its exit animation.
            if (tips.finishAfterShow) {
                tips.activity.finish()
                tips.activity.overridePendingTransition(0, 0)
            }
        } else {
            val notifier = target as IntentSenderNotifier
            val activityResult = result as ActivityResult
            // Other code that synchronizes on callbacks waits until every callback in this
            // dispatch has run.
            synchronized(notifier.callbacks) {
                // Dispatch on a snapshot so callbacks may change the registered collection
                val callbacks = notifier.callbacks.toTypedArray()
                for (callback in callbacks) {
                    callback.onActivityResult(activityResult)
                }
            }
        }
    }
}
