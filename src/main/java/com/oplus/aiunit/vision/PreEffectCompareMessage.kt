/*
 * Lazily supplies a fixed log text for the first-page pre-effect comparison.
 */
package com.oplus.aiunit.vision

object PreEffectCompareMessage : () -> String {
    override fun invoke(): String {
        return "switchToPreEffect: first page, compare with origin thumbnail."
    }
}
