/*
 * A shared no-op Function0 for callers that need some callback.
 */
package com.oplus.aiunit.vision

object EmptyUnitLambda : Function0<Unit> {
    override fun invoke() {
    }
}
