/*
 * Tells every callback in the list about a service state change, in list order. Kind 0 reports a
 * disconnect; any other kind reports a connect.
 */
package com.oplus.aiunit.vision

import com.oplus.aiunit.core.callback.ConnectionCallback

class ServiceConnectionNotifier(
    private val callbacks: List<ConnectionCallback>,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                for (callback in callbacks) {
                    callback.onServiceDisconnect()
                }
            }

            else -> {
                for (listener in callbacks) {
                    listener.onServiceConnect()
                }
            }
        }
    }
}
