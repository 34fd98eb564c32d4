/*
 * Builds a log message from a shared integer counter, read only at the moment the lambda is
 * invoked.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class AddDropDataLogLambda(private val addCount: Ref.IntRef) : () -> String? {
    override fun invoke(): String? {
        return "addDropDataToBatchIfNeed:addCount=${addCount.element}"
    }
}
