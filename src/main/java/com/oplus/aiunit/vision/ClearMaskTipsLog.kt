/*
 * Returns the same bracketed tag text on every call, so a logger can take it lazily.
 */
package com.oplus.aiunit.vision

object ClearMaskTipsLog : () -> String? {
    override fun invoke(): String? {
        return "[clearMaskTipsStatus]"
    }
}
