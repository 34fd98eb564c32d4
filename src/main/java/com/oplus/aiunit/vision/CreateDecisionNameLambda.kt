/*
 * Holds the fixed debug message "createDecision" as a no-argument string supplier.
 */
package com.oplus.aiunit.vision

private object CreateDecisionLogLambda : () -> String? {
    override fun invoke(): String? {
        return "createDecision"
    }
}
