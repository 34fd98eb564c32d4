/*
 * Singleton function object that always returns the same fixed message string.
 */
package com.oplus.aiunit.vision

object IndicatorAnimationLambda : () -> String? {
    override fun invoke(): String? = "[startIndicatorAnimation]"
}
