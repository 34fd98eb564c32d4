/*
 * Log message written when the seamless transition finish broadcast arrives.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

internal object TransitionReceiverLog : () -> String? {
    override fun invoke(): String? {
        return "waitSeamlessTransitionFinish::onReceive"
    }
}
