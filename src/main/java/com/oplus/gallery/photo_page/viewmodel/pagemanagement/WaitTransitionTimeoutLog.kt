/*
 * Log message written when the 500 ms wait ends without cancellation.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

internal object WaitTransitionTimeoutLog : () -> String? {
    override fun invoke(): String? {
        return "waitSeamlessTransitionFinish:time out"
    }
}
