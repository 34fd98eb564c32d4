/*
 * Builds a log line with the fragment's lifecycle state as it is when invoked, right after the
 * download task starts executing.
 */
package com.oplus.gallery.sharepage

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class ExecuteLifecycleMessage(private val fragment: SendMediaFragment) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder(
            "[downloadOriginalPhoto] execute : lifecycle.currentState = "
        ).append(fragment.lifecycle.currentState).toString()
    }
}
