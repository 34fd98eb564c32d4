/*
 * Runs one of two actions, chosen by kind: invoking a wrapped no-argument function, or notifying
 * the cancel listener held by a TaskListenerNotifier.
 */
package com.oplus.aiunit.vision

import com.oplus.ocs.base.task.OnCanceledListener

class CallbackRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        // kind 0 runs the wrapped function, any other kind notifies the cancel listener
        when (kind) {
            0 -> (target as Function0<Any>).invoke()
            else -> {
                val notifier = target as TaskListenerNotifier
                // The listener is read under notifier.lock here, then read again under the lock
                // before onCanceled is called. If it has been cleared between the two reads, no
                // call is made.
                if ((synchronized(notifier.lock, {
                        notifier.listener
                    }) as OnCanceledListener?) != null) {
                    val notifier = target as TaskListenerNotifier
                    val listener: OnCanceledListener? = synchronized(notifier.lock, {
                        notifier.listener
                    }) as OnCanceledListener?
                    listener?.onCanceled()
                }
            }
        }
    }
}
