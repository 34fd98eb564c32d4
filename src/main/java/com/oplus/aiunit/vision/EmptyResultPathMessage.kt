/*
 * A constant log message reporting an empty result path.
 */
package com.oplus.aiunit.vision

object EmptyResultPathMessage : () -> String? {
    override fun invoke(): String? = "[handleResult] resultPath is empty string"
}
