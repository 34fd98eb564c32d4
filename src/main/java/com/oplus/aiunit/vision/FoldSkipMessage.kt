/*
 * Supplies a constant log message for skipping the fold-status change; the shared INSTANCE is
 * reused by callers.
 */
package com.oplus.aiunit.vision

class FoldSkipMessage : Function0<String> {
    override fun invoke(): String {
        return "[performFoldStatusDiffChange] skip, top activity is cshot page"
    }

    companion object {
        @JvmField
        val INSTANCE = FoldSkipMessage()
    }
}
