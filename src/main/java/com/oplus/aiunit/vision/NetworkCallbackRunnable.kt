package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

class NetworkCallbackRunnable(private val callback: Function1<Boolean, Unit>, private val mode: Int) : Runnable {
    override fun run() {
        // Mode 0 ends, mode 1 cancels, and any other value passes the current network validation
        // result to callback.
        when (mode) {
            0 -> callback.runEndCallback()
            1 -> callback.runCancelCallback()
            else -> {
                callback.invoke(NetworkMonitor.isNetworkValidated())
            }
        }
    }
}

/** Ends the wait: the callback hears that the network may be used. */
private fun Function1<Boolean, Unit>.runEndCallback() = invoke(true)

/** Cancels the wait: the callback hears that the network may not be used. */
private fun Function1<Boolean, Unit>.runCancelCallback() = invoke(false)
