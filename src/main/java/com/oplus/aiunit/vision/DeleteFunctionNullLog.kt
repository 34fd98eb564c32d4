/*
 * Lazily yields fixed log text for when makeDeleteFunction finds customRowFields null.
 */
package com.oplus.aiunit.vision

internal object DeleteFunctionNullLog : () -> String? {
    override fun invoke(): String? {
        return "makeDeleteFunction: customRowFields is null return!"
    }
}
