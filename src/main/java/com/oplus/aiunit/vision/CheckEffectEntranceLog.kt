/*
 * Lazily formats a log line naming the entrance of an effect check.
 */
package com.oplus.aiunit.vision

class CheckEffectEntranceLog(private val entrance: String): () -> String? {
    override fun invoke(): String? {
        return "[checkAndRecoverEffect] entrance = $entrance"
    }
}
