package com.oplus.aiunit.vision

/**
 * Supplies the fixed log line for a save action that ran out of space.
 */
object SaveNoSpaceMessage : () -> String? {
    override fun invoke(): String? = "[onSaveActionStateChanged] no space"
}
