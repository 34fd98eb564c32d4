/*
 * Returns the fixed log message for an enter transition that ends without a seamless transition.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

private object EnterTransitionEndLogger : () -> String? {
    override fun invoke(): String = "notifyEnterTransitionEnd:not seamlessTransition"
}
