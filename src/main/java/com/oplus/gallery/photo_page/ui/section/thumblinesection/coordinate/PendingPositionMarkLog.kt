/*
 * Lazily builds a log line noting that data is not loaded yet and that the given position is
 * marked as pending.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class PendingPositionMarkLog(val pos: Int) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[layoutByPosition] data not loaded , mark pending position ")
        .append(pos)
        .toString()
}
