/*
 * Singleton supplier of a fixed message saying the enter transition waits for its thumbnail.
 */
package com.oplus.aiunit.vision

internal object EnterTransitionThumbnailWaitLog : () -> String {
    override fun invoke() = """[launchEnterTransitionIfReady] waiting, not ready of thumbnail"""
}
