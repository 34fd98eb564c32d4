/*
 * Log message written before registering the seamless transition finish receiver.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

internal object WaitTransitionRegisterLog : () -> String? {
    override fun invoke(): String? {
        return "waitSeamlessTransitionFinish: register"
    }
}
