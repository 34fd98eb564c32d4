/*
 * Builds the pager scroll state log line by appending the integer state to a fixed prefix.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import com.oplus.aiunit.vision.LogMessageBuilder

internal class UpdatePagerScrollStateLog(private val state: Int) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("updatePhotoPagerScrollState:").append(state).toString()
    }
}
