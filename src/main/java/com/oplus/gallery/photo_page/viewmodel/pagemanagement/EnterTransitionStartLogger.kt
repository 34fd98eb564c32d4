/*
 * Returns the fixed log message for an enter transition that starts without a seamless transition.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

private object EnterTransitionStartLogger : () -> String? {
    override fun invoke(): String = "notifyEnterTransitionStart:not seamlessTransition"
}
