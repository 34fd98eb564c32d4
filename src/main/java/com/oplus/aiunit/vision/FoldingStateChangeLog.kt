/*
 * Builds a fold-state change log line. It reads the section's lastDisplayFullyFold at invocation
 * as the old state, and value, which may be null, as the new one.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection

class FoldingStateChangeLog(
    private val caller: PhotoBrightenSection,
    private val value: Boolean?,
) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("Folding State changed from ")
            .append(caller.lastDisplayFullyFold).append(" to ")
            .append(value).toString()
    }
}
