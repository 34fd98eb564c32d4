package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.aiunit.vision.VisionUtils2

/**
 * The text is built only when invoked, not at construction.
 */
class IntelliFuncRecommendLog(
    private val support: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return VisionUtils2.newLogBuilder("[isSupportIntelliFuncRecommend] support:")
            .append(support).toString()
    }
}
