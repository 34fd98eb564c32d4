/*
 * Supplies a fixed log message noting that oliveUiConfig is being initialised.
 */
package com.oplus.aiunit.vision

object UiConfigInitLogger : () -> String? {

    override fun invoke(): String? {
        return "[updateUiConfig] init oliveUiConfig"
    }
}
