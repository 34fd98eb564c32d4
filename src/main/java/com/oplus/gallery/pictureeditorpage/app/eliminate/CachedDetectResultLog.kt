/*
 * Lazily builds the debug log text for a detection answered from the cached layers of a stack
 * index.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class CachedDetectResultLog(
    private val stackIndex: Int,
) : () -> String {
    override fun invoke() = LogTextBuilderUtils.newLogBuilder("detect result from cache stackIndex:")
        .append(stackIndex)
        .toString()
}
