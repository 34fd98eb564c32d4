/*
 * Builds, only when invoked, the log line written before the delayed title refresh requests an
 * invalidate for the given window type.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class TitleRefreshLogger(private val type: String?) : Function0<String?> {
    override fun invoke(): String? =
        "mainHandler MSG_REFRESH_TITLE_DELAY before requestInvalidate type:"
            .let { log -> LogTextBuilderUtils.newLogBuilder(log) }
            .append(type)
            .toString()
}
