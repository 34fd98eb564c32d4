/*
 * Builds, only when invoked, a log line saying the item at the given position had no path.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class PathNullLogger(private val position: Int) : Function0<String?> {
    override fun invoke(): String? =
        "getPath item is null, pos:"
            .let { log -> LogTextBuilderUtils.newLogBuilder(log) }
            .append(position)
            .toString()
}
