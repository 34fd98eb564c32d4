/*
 * Runnable that reports a subscribe result to the observer by turning mode into a result code.
 */
package com.oplus.aiunit.vision

import com.oplus.aiunit.core.protocol.AIObserver

private class SubscribeResultNotifier(
    private val observer: AIObserver,
    private val mode: Int
): Runnable {
    override fun run() {
        // Mode 0 sends 2, mode 1 sends 3 and mode 2 sends 1. Any other mode, such as -1 or 5,
        // sends 4.
        when (mode) {
            0 -> observer.onSubscribeResult(2)
            1 -> observer.onSubscribeResult(3)
            2 -> observer.onSubscribeResult(1)
            else -> observer.onSubscribeResult(4)
        }
    }
}
