/*
 * Returns the same fixed string on every invoke; holds no state.
 */
package com.oplus.aiunit.vision

object DeferredLatchWarningLambda : Function0<String> {
    override fun invoke(): String {
        return "[doSubPreHandle] not all deferred added, close the latch, let mainTask wait!"
    }
}
