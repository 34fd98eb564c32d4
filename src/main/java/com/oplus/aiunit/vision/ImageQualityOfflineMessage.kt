/*
 * Supplies a fixed log message saying image quality enhance is offline.
 */
package com.oplus.aiunit.vision

/**feature is offline*/
object ImageQualityOfflineMessage : () -> String? {
    override fun invoke() = "[checkImageQualityEnhanceLegality] Image Quality Enhance is off line"
}
