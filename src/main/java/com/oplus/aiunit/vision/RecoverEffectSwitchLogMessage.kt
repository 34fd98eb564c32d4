package com.oplus.aiunit.vision

/**
 * Constant log message for switching to the recover effect.
 */
object RecoverEffectSwitchLogMessage :
    () -> String? {
    override fun invoke() = "switchToRecoverEffect: first page, recover with postTexture."
}
