/*
 * Supplies a constant log message saying the animation view is initialized.
 */
package com.oplus.aiunit.vision

class EnsureAnimationViewLog : () -> String {
    override fun invoke(): String = "ensureAnimationView:view inited "

    companion object {
        @JvmField
        val INSTANCE = EnsureAnimationViewLog()
    }
}
