/*
 * Supplies a fixed log line saying the effect bitmap is null.
 */
package com.oplus.aiunit.vision

object EffectEnhanceStartLog : () -> String? {
    override fun invoke(): String? {
        return "[onEffectViewEnhanceStart] effect bitmap is null, wait until it's been notified."
    }
}
