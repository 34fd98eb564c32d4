/*
 * Supplies the fixed log text announcing that clearEdrParams cleared its params.
 */
package com.oplus.aiunit.vision

object ClearEdrParamsLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[clearEdrParams], clear params."
    }
}
