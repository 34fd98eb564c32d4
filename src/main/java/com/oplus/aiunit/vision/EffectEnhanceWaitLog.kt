/*
 * A singleton lambda that returns a fixed log line for when the effect bitmap is still null and
 * the enhance start must wait to be notified.
 */
package com.oplus.aiunit.vision

object EffectEnhanceWaitLog : () -> String {
    override fun invoke(): String = "[onEffectViewEnhanceStart] effect bitmap is null, wait until it's been notified."
}
