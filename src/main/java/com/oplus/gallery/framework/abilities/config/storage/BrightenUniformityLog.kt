/*
 * Builds a debug message naming the three brighten uniformity inputs captured at construction,
 * assembling the text anew on each invoke.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class BrightenUniformityLog(
    private val isAtLeastOs14: Boolean,
    private val isNotBrightEnhance: Boolean,
    private val hasUniformityFeature: Boolean
) : () -> String? {
    override fun invoke(): String? =
        "[isSupportBrightenUniformity] isAtLeastOs14=${isAtLeastOs14} isNotBrightEnhance=" +
            "${isNotBrightEnhance} hasUniformityFeature=$hasUniformityFeature"
}
