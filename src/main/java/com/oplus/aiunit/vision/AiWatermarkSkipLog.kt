/*
 * Lazy log supplier returning a fixed message for a skipped AI-watermark record.
 */
package com.oplus.aiunit.vision

internal object AiWatermarkSkipLog : Function0<String?> {
    override fun invoke(): String? {
        return "[addAIWatermarkIfNeed] don't need emit ai watermark record,return"
    }
}
