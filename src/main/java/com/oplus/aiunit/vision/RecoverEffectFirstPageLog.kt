/*
 * Lazy log supplier with a fixed message for a first page that has no postTexture.
 */
package com.oplus.aiunit.vision

internal object RecoverEffectFirstPageLog : Function0<String?> {
    override fun invoke(): String? {
        return "switchToRecoverEffect: first page, find no postTexture."
    }
}
