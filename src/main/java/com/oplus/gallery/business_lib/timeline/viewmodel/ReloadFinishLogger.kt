/*
 * Builds, only when invoked, a log message saying that when reloading finished, no sliding window
 * of the reload task's type existed.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class ReloadFinishLogger(private val reloadTask: TimeReloadTask) : Function0<String?> {
    override fun invoke(): String? =
        "onReloadFinish. SlidingWindow#"
            .let { log -> LogTextBuilderUtils.newLogBuilder(log) }
            .append(this.reloadTask.type)
            .append(" don't exist.")
            .toString()
}
