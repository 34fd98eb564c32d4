/*
 * Returns the same fixed string on every invoke; holds no state.
 */
package com.oplus.aiunit.vision

object LaunchEnterTransitionWaitLambda : Function0<String> {
    override fun invoke(): String {
        return "[launchEnterTransitionIfReady] waiting, not ready of transitionPreviewData"
    }
}
