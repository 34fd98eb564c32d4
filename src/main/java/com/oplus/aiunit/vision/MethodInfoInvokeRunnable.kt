/*
 * When run, calls the method held by a MethodInfo on a subscriber with one argument.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.bus_lib.beans.MethodInfo

class MethodInfoInvokeRunnable(
    private val owner: MethodInfo,
    private val subscriber: Any,
    private val param: Any,
    private val kind: Int
) : Runnable {

    override fun run() {
        // Both branches reference the companion and make the same call, so kind has no effect on
        // the outcome.
        when (kind) {
            0 -> {
                MethodInfo.Companion
                owner.method.invoke(subscriber, param)
            }

            else -> {
                MethodInfo.Companion
                owner.method.invoke(subscriber, param)
            }
        }
    }
}
