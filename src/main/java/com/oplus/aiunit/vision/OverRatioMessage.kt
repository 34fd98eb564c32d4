package com.oplus.aiunit.vision

/**Log message for an aspect ratio over 10:1.*/
object OverRatioMessage : () -> String? {
    /**
     * Constant text; the 10:1 ratio appears only in the message here.
     */
    override fun invoke() = "[onSaveActionStateChanged] over ratio 10:1"
}
