/*
 * Supplies a fixed log message for skipping the move animator when already in cover.
 */
package com.oplus.aiunit.vision

object SelectMoveAnimatorLogMessage : () -> String {
    override fun invoke(): String {
        return "[startSelectMoveAnimator] is already in cover, no need animator"
    }
}
