/*
 * Returns a fixed log text saying image quality enhancement is banned.
 */
package com.oplus.aiunit.vision

internal object QualityEnhanceBannedLogMessage : () -> String? {
    override fun invoke(): String = "[checkImageQualityEnhanceLegality] Image Quality Enhance is banned"
}
