/*
 * Supplies a constant log message for an update failure caused by a size mismatch, with no retry.
 */
package com.oplus.aiunit.vision


object ProcessUpdateFailLogLambda : Function0<String> {
    override fun invoke(): String {
        return "processUpdateFail, size not equal, not allow retry"
    }
}
