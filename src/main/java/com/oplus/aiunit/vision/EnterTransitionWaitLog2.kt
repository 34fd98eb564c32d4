package com.oplus.aiunit.vision

internal object EnterTransitionWaitLog2 : () -> String {
    /**
     * This raw string has no line breaks, so it needs no trimIndent.
     */
    override fun invoke() = """[launchEnterTransitionIfReady] waiting, not ready of thumbnail"""
}
