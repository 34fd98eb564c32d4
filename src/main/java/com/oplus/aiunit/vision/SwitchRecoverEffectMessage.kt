/*
 * Supplies a fixed log message for recovering an effect on another page with postTexture.
 */
package com.oplus.aiunit.vision

object SwitchRecoverEffectMessage : () -> String? {
    override fun invoke(): String = "switchToRecoverEffect: other page, recover with postTexture."
}
