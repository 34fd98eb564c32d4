/*
 * Supplies one fixed log message; unlike the similar suppliers, its type is non-null.
 */
package com.oplus.aiunit.vision

object UpdateContentVisibleLogMessage : () -> String {
    override fun invoke(): String {
        return "updateContentVisibleState isContentFullVisible is true"
    }
}
