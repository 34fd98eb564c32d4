/*
 * Builds a log line, only when invoked, that reports whether the transition state was updated.
 */
package com.oplus.aiunit.vision

class CheckPushDrawableLogMessage(private val isUpdated: Boolean) : Function0<String> {
    override fun invoke(): String {
        return "[checkStateWhenPushDrawable] idChanged = ture updateTransitionStateToNoneIfNeed = $isUpdated"
    }
}
