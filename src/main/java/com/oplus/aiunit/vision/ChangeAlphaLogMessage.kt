/*
 * Lazily builds a log message noting that the current alpha already equals the target, so no
 * animator is needed.
 */
package com.oplus.aiunit.vision

internal class ChangeAlphaLogMessage(
    private val targetAlpha: Float,
) : () -> String? {
    override fun invoke(): String? {
        return "[changeAlphaEffectAndVisible] curAlpha=targetAlpha=$targetAlpha, no need animator."
    }
}
