package com.oplus.aiunit.vision

/**
 * Returns a fixed log text about recovering the first page by hiding the screen nail.
 */
private object RecoverEffectLogMessage : () -> String? {
    override fun invoke(): String? = "switchToRecoverEffect: first page, recover by hiding screen nail."
}
