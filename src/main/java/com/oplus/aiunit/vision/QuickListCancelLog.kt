/*
 * Lazy log message for a user cancel during a quick-list check loop.
 */
package com.oplus.aiunit.vision

object QuickListCancelLog : Function0<String> {
    override fun invoke(): String {
        return "[loopCheckCShotQuickList] user cancel"
    }
}
