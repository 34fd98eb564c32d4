/*
 * Supplies a fixed log message for starting the enter transition on the page container's next
 * layout.
 */
package com.oplus.aiunit.vision

object EnterTransitionNextLayoutLog : () -> String? {
    override fun invoke(): String? {
        return "launchEnterTransitionIfReady:pageContainer.doOnNextLayout"
    }
}
