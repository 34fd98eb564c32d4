/*
 * Returns the fixed log text for a successful brightness listener registration.
 */
package com.oplus.aiunit.vision

internal object RegisterSuccessLogMessage : () -> String? {
    override fun invoke(): String = "[registerBrightnessScaleListenerIfNeed], register success."
}
