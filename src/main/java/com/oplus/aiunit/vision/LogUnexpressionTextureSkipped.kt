/*
 * Supplies a fixed log message for an early return when the origin bitmap cannot load.
 */
package com.oplus.aiunit.vision

internal object LogUnexpressionTextureSkipped : () -> String {
    override fun invoke(): String {
        return "<getUnExpressionTextureWithoutResolution> can not load origin bitmap return"
    }
}
