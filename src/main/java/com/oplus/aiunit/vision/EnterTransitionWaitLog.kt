/*
 * Supplies a fixed log line saying the enter transition is still waiting.
 */
package com.oplus.aiunit.vision

public object EnterTransitionWaitLog : () -> String? {
    override public operator fun invoke(): String? {
        return "[launchEnterTransitionIfReady] waiting, not ready of enterThumbnailPositionTransition"
    }
}
