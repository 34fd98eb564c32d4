/*
 * Supplies a fixed message for a style mask click ignored while loading.
 */
package com.oplus.aiunit.vision

class StyleMaskClickBlockedMessage : () -> String? {
    override fun invoke(): String? {
        return "[onStyleMaskClick] is loading, cannot click"
    }

    companion object {
        @JvmField
        val INSTANCE = StyleMaskClickBlockedMessage()
    }
}
