/*
 * Fixed log text for cancelling a running exit transition and leaving the photo page at once.
 */
package com.oplus.aiunit.vision

private object ExitRunningCancelMessage : () -> String? {
    override fun invoke() = "[doCancelAnimationIfExitRunning] transitionState is exit running, " +
        "cancel the exit transition and exit photoPage immediately"
}
