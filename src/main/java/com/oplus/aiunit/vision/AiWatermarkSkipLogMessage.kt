/*
 * Returns a fixed log text when invoked, for the skipped watermark record.
 */
package com.oplus.aiunit.vision

private object AiWatermarkSkipLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[addAIWatermarkIfNeed] AIGraffitiEdit don't need emit ai watermark record,return"
    }
}
