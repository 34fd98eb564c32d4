/*
 * Wraps one StartIntentSenderForResult launcher for an activity and passes each result to every
 * registered listener. The launcher is registered in the constructor, so the Activity Result API
 * requires the object to be built before the activity is STARTED. send and observe launch the same
 * request. release unregisters the launcher but keeps the listeners.
 */
package com.oplus.gallery.foundation.uikit.activityresult

import android.app.PendingIntent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts

class IntentSenderNotifier(activity: ComponentActivity) {
    /**
     * Every read and write in this class locks on the list itself, and registerListener skips a
     * listener that is already present.
     */
    internal val callbacks by lazy {
        arrayListOf<ActivityResultCallback<ActivityResult>>()
    }
    @Volatile
    private var launcher: ActivityResultLauncher<IntentSenderRequest>? = activity.registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        object : ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                // The list is copied under the lock and dispatched outside it, so a listener may
                // unregister itself during its callback without a ConcurrentModificationException.
                synchronized(callbacks) { callbacks.toList() }.forEach {
                    it.onActivityResult(result)
                }
            }
        }
    )

    fun send(pendingIntent: PendingIntent) {
        launcher?.launch(
            IntentSenderRequest.Builder(pendingIntent).build()
        )
    }

    /**
     * Behaves exactly like send.
     */
    fun observe(pendingIntent: PendingIntent) {
        launcher?.launch(
            IntentSenderRequest.Builder(pendingIntent).build()
        )
    }

    fun release() {
        launcher?.unregister()
    }

    fun registerListener(listener: ActivityResultCallback<ActivityResult>) {
        synchronized(callbacks) {
            if (!callbacks.contains(listener)) {
                callbacks.add(listener)
            }
        }
    }

    fun unregisterListener(listener: ActivityResultCallback<ActivityResult>) {
        synchronized(callbacks) {
            callbacks.remove(listener)
        }
    }
}
