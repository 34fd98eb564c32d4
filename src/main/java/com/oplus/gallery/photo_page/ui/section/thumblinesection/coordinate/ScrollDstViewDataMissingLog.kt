/*
 * Lazily builds a log line reporting that the scroll-to-item animation found no view data for its
 * destination position.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class ScrollDstViewDataMissingLog(val dstPosition: Int) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[animScrollToItem] dst viewData not found, dstPosition=")
        .append(dstPosition)
        .toString()
}
