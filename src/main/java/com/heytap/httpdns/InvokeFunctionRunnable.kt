/*
 * Adapts a Boolean-returning function to Runnable so it can go to an executor, discarding the
 * result.
 */
package com.heytap.httpdns

class InvokeFunctionRunnable(private val runnable: () -> Boolean) : Runnable {
    override fun run() {
        runnable.invoke()
    }
}
