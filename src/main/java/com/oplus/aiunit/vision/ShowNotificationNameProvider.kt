/*
 * Returns the name showNotification on every call. The declared type is nullable, but null is
 * never returned.
 */
package com.oplus.aiunit.vision

object ShowNotificationNameProvider : () -> String? {
    override fun invoke(): String = "showNotification"
}
