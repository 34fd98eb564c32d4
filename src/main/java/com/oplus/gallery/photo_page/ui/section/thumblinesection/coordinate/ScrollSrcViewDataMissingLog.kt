/*
 * Lazily builds a log line reporting that the scroll-to-item animation found no view data for its
 * source position.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class ScrollSrcViewDataMissingLog(val srcPosition: Int) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[animScrollToItem] src viewData not found, srcPosition=")
        .append(srcPosition)
        .toString()
}
