/*
 * Supplies the fixed log message "updateConfig".
 */
package com.oplus.aiunit.vision

object UpdateConfigMessage : () -> String? {
    override fun invoke(): String? {
        return "updateConfig"
    }
}
