/*
 * Lazily builds the debug log text that marks the start of a passerby detection for one stack
 * index.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class DetectStartLog(
    private val stackIndex: Int,
) : () -> String {
    override fun invoke() = LogTextBuilderUtils.newLogBuilder("detect start stackIndex:")
        .append(stackIndex)
        .toString()
}
