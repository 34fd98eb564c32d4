/*
 * Shared log message that always reports isSupportImageQualityEnhance:false for the image quality
 * enhancement recommendation check.
 */
package com.oplus.aiunit.vision

object RecommendImageQualityLog : () -> String {
    override fun invoke(): String {
        return StringBuilder().append("[checkIsRecommendImageQualityEnhance]").append(" ")
            .append("isSupportImageQualityEnhance").append(":").append(false).toString()
    }
}
