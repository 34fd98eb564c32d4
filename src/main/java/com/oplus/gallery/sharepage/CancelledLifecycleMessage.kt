/*
 * Builds a log line with the fragment's lifecycle state as it is when invoked, not as it was when
 * the object was created.
 */
package com.oplus.gallery.sharepage

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class CancelledLifecycleMessage(private val fragment: SendMediaFragment) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder(
            "[downloadOriginalPhoto] canceled : lifecycle.currentState = "
        ).append(fragment.lifecycle.currentState).toString()
    }
}
