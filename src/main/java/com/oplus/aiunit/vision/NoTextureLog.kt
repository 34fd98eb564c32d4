/*
 * Supplies a constant log message for a pre-effect switch that has no texture.
 */
package com.oplus.aiunit.vision

internal object NoTextureLog : () -> String? {
    override fun invoke(): String? = "switchToPreEffect: no texture to set."
}
