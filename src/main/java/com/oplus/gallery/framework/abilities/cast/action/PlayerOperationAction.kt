/*
 * Describes one player command as an ICastAction. operation picks the command, and the factory
 * sets only the position field that matches it, leaving the other fields at their defaults.
 */
package com.oplus.gallery.framework.abilities.cast.action

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.ICastAction

class PlayerOperationAction private constructor(builder: Builder) : ICastAction {
    private val requestIdValue = builder.requestId
    override fun getRequestId() = requestIdValue

    val operation = builder.operation
    val seekToPosition = builder.seekToPosition
    val seekFromPosition = builder.seekFromPosition
    val startPosition = builder.startPosition

    override fun toString(): String {
        return "PlayerOperationAction(${super.toString()}, requestId=$requestId, operation=$operation, " +
            "startPosition=$startPosition, seekToPosition=$seekToPosition, seekFromPosition=$seekFromPosition)"
    }

    @VisibleForTesting
    class Builder {
        var requestId: Long = 0L
        /**
         * Because operation is lateinit and build() reads it first, building without setting it
         * throws UninitializedPropertyAccessException.
         */
        lateinit var operation: PlayerOperation
        var seekToPosition = -1
        var seekFromPosition = -1
        var startPosition: Int = 0

        fun build(): ICastAction {
            // Negative seek positions are only logged at debug level and never rejected. Since
            // both seek fields default to -1, a SEEK_FROM or SEEK_TO built without its position
            // logs here and keeps -1.
            if (operation == PlayerOperation.SEEK_FROM && seekFromPosition < 0) {
                GLog.d("PlayerOperationAction", "build seekFromPosition<0 :$seekFromPosition")
            }
            if (operation == PlayerOperation.SEEK_TO && seekToPosition < 0) {
                GLog.d("PlayerOperationAction", "build seekToPosition<0 :$seekToPosition")
            }
            return PlayerOperationAction(this)
        }
    }
}
