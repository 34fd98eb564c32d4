/*
 * Builds a log line for a drawable change during a running or waiting transition, with whether the
 * state was updated.
 */
package com.oplus.aiunit.vision

class PushDrawableStateLogLambda(
    private val isUpdated: Boolean,
) : Function0<String?> {
    override fun invoke(): String? =
        StringBuilder("[checkStateWhenPushDrawable] drawable info is changed while the transition is running or waiting, updateTransitionStateToEndIfNeed = ")
            .append(isUpdated)
            .toString()
}
