/*
 * Returns the log message for an exit transition that was intercepted, which means it is ignored.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

private object ExitTransitionInterceptLogger : () -> String? {
    override fun invoke(): String {
        return "[refreshExitTransitionBeforeExitTransitionStarting] shouldInterceptExitTransition=true, " +
                "will ignore exit transition."
    }
}
