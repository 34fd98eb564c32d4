/*
 * Keeps a one-way cancelled flag under this object's monitor; cancel and setOnCancelListener each
 * call onCancel outside the lock, so a listener set after cancellation is still notified.
 */
package com.oplus.gallery.foundation.taskscheduling

open class Cancelable : ICancelable {

    @JvmField
    var cancelled = false

    @JvmField
    var cancelListener: IOnCancelListener? = null

    override fun cancel() {
        val localListener: IOnCancelListener
        synchronized(this) {
            if (cancelled) {
                return
            }
            cancelled = true
            localListener = cancelListener ?: return
        }

        // Called after leaving the monitor, so listener code never runs while holding this
        // object's lock.
        localListener.onCancel()
    }

    @Synchronized
    override fun isCancelled(): Boolean = cancelled

    override fun setOnCancelListener(listener: IOnCancelListener?) {
        synchronized(this) {
            if (cancelListener == listener) {
                return
            }

            cancelListener = listener
            if (!cancelled || listener == null) {
                return
            }
        }
        listener?.onCancel()
    }
}
