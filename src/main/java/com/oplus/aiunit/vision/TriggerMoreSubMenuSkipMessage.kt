/*
 * Supplies a fixed log message for skipping the more sub-menu when the context is not a valid
 * activity.
 */
package com.oplus.aiunit.vision

object TriggerMoreSubMenuSkipMessage : () -> String? {
    override fun invoke(): String? {
        return "[triggerMoreSubMenu] the context is not activity or activity is invalid, skip show ensureMoreSubMenuView"
    }
}
