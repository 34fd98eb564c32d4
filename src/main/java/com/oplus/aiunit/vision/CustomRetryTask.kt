/*
 * Runs one retry check for a CustomRetryPolicy, and does nothing once b reports shutdown.
 */
package com.oplus.aiunit.vision

import com.heytap.nearx.cloudconfig.retry.CustomRetryPolicy

class CustomRetryTask(_retryPolicy : CustomRetryPolicy) : Runnable {
    val retryPolicy : CustomRetryPolicy
    init {
        retryPolicy = _retryPolicy
    }
     override fun run() {
         if (!retryPolicy.b!!.isShutdown) {
            // e is refreshed before the branch below, so the decision uses the current connection
            // result.
            retryPolicy.e = retryPolicy.g!!.isConnectNet()
            if (!Thread.currentThread().isInterrupted) {
                // Retries only with a connection and a above zero; otherwise a is reset to l.
                if (retryPolicy.e && retryPolicy.a > 0) {
                    retryPolicy.retryExecute()
                } else {
                    retryPolicy.a = retryPolicy.l
                }
            } else {
                // An interrupted thread only logs here, with no retry and no reset.
                retryPolicy.c?.logger?.d("CustomPolicyTAG", "custom retry policy exception")
            }
        }
     }
}
