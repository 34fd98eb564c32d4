/*
 * Supplies a fixed log message for an early return during exiting.
 */
package com.oplus.aiunit.vision

object FaceResolutionExitingLog : () -> String? {
    override fun invoke(): String? {
        return "<faceResolutionFinished> current is exiting state! return"
    }
}
