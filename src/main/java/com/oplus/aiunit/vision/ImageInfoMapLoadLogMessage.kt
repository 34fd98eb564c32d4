/*
 * Builds a log text with the map size and the elapsed load time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cshot.FastCShotImageInfo

internal class ImageInfoMapLoadLogMessage(
    private val imagePathMap: Map<Long, FastCShotImageInfo>,
    private val startTime: Long
) : () -> String? {
    override fun invoke(): String? {
        // Elapsed time is taken when the text is built, so it includes any delay before logging.
        return "<loadImageInfoMapFromMediaIdList> result map size=${imagePathMap.size}" +
            ", cost time=${System.currentTimeMillis() - startTime}"
    }
}
