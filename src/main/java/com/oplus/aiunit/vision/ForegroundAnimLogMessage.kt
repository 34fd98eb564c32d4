/*
 * Supplies a log line with a thumb line video holder's position and show flag. The position is
 * read when the message is built.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineAdapter

class ForegroundAnimLogMessage(private val vh: ThumbLineAdapter.ThumbLineVideoVH, private val shouldShow: Boolean) : () -> String? {
    override fun invoke(): String = "[animForegroundVisibility] position=${vh.layoutPosition}, shouldShow=$shouldShow"
}
