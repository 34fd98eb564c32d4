/*
 * Captures three repair flags and a passerby status, then formats them into one log line only when
 * invoked, so no string is built until it is asked for.
 */
package com.oplus.aiunit.vision

class AiRepairDataLogger(private val isDeblured: Boolean, private val isDeReflectioned: Boolean, private val isEnhanced: Boolean, private val passerbyStatus: Long) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[collectDataFromAIRepair] isDeblurd:").append(isDeblured).append(", isDeReflectioned:").append(isDeReflectioned).append(", isEnhanced:").append(isEnhanced).append(", passerbyStatus：").append(passerbyStatus).toString()
    }
}
