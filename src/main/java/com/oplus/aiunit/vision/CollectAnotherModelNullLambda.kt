/*
 * Supplies a fixed log message for when the model is null.
 */
package com.oplus.aiunit.vision

object CollectAnotherModelNullLambda : () -> String? {
    override fun invoke(): String? = "<collectAnotherQuickMediaId> model is null!"
}
