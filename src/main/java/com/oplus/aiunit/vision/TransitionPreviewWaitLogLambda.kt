/*
 * Builds a log message for waiting on new preview data that names the entrance.
 */
package com.oplus.aiunit.vision

class TransitionPreviewWaitLogLambda(private val entrance: String) : () -> String? {
    override fun invoke(): String? {
        return "[notifyTransitionPreviewIfNeed] waiting for newPreviewData, entrance=$entrance"
    }
}
