/*
 * Log message written in finally, before unregistering the transition finish receiver.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

internal object WaitTransitionUnregisterLog : () -> String? {
    override fun invoke(): String? {
        return "waitSeamlessTransitionFinish: unregister"
    }
}
