/*
 * Builds the log line for the IntelliFuncRecommend check by appending the support flag to a fixed
 * prefix.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.aiunit.vision.LogTextBuilderUtils

class IntelliFuncRecommendLog(
    private val support: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[isSupportIntelliFuncRecommend] support:")
            .append(support).toString()
    }
}
