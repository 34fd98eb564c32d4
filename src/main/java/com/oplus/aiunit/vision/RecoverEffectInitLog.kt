/*
 * Lazy log supplier with a fixed message for an operating stack that is already initialised.
 */
package com.oplus.aiunit.vision

internal object RecoverEffectInitLog : Function0<String?> {
    override fun invoke(): String? {
        return "[recoverEffect]: operatingStack has already init"
    }
}
