/*
 * A singleton that always returns the same log text for updateExistedCShot replacing existing
 * content.
 */
package com.oplus.aiunit.vision

object UpdateExistedCShotLogMessage : () -> String {
    override fun invoke(): String {
        return "updateExistedCShot: replace content "
    }
}
