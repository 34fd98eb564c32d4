/*
 * Singleton supplier of a fixed message saying brightness enhancement is unsupported.
 */
package com.oplus.aiunit.vision

internal object BrightnessStateLog : () -> String {
    override fun invoke() = "[updateBrightnessStateIfNeed] isBrightnessEnhanceSupported is false"
}
