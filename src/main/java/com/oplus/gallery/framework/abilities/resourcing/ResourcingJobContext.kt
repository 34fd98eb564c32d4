/*
 * Adapts an optional ICancelable to the scheduler's JobContext, so a job checks and listens for
 * cancellation through that cancelable. With no cancelable, the job never reads as cancelled and a
 * listener is only logged, never registered.
 */
package com.oplus.gallery.framework.abilities.resourcing

import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.taskscheduling.IOnCancelListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.JobContext

/**
 * Implementation of [JobContext] to show cancel state of [ICancelable].
 */
class ResourcingJobContext(val cancelable: ICancelable?) : JobContext {

    override fun isCancelled(): Boolean {
        // Comparing with true turns a null cancelable into false instead of null.
        return cancelable?.isCancelled() == true
    }

    override fun setCancelListener(listener: (() -> Unit)?) {
        if (cancelable != null) {
            if (listener == null) {
                // A null listener clears whatever listener was set on the cancelable before.
                cancelable.setOnCancelListener(null)
            } else {
                // Wraps the Kotlin lambda in an IOnCancelListener so it runs when the cancelable
                // reports cancellation.
                cancelable.setOnCancelListener(object : IOnCancelListener {
                    override fun onCancel() {
                        listener.invoke()
                    }
                })
            }
        } else {
            // Nothing is registered here, so the listener will never be invoked.
            GLog.d(LOG_TAG, "Cancelable is null when setCancelListener")
        }
    }

    companion object {
        private const val LOG_TAG = "ResourcingJobContext"
    }
}
