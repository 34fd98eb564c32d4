/*
 * A single shared, stateless instance that always returns the same session-created log prefix.
 */
package com.oplus.aiunit.vision

object SessionCreatedLog : () -> String {
    override fun invoke(): String = "onSessionCreated: "
}
