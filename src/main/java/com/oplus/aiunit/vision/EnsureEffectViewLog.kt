/*
 * Fixed log text for when the effect view cannot be created because the fragment's context is
 * null.
 */
package com.oplus.aiunit.vision

/**
 * 确保特效视图日志
 *
 */
object EnsureEffectViewLog : Function0<String> {
    override fun invoke() = "[ensureEffectView] can't create effect's view because context from fragment is null"
}
