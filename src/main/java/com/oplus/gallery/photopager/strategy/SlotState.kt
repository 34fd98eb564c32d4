/*
 * Defines six ordered slot levels, IDLE (0) to PRESENT (5), with arithmetic that clamps to that
 * span.
 */
package com.oplus.gallery.photopager.strategy

sealed class SlotState(val level: Int) : Comparable<SlotState> {
    object IDLE : SlotState(0) {
        override fun toString(): String = "IDLE"
    }

    object DATA : SlotState(1) {
        override fun toString(): String = "DATA"
    }

    object THUMB : SlotState(2) {
        override fun toString(): String = "THUMB"
    }

    object RENDER : SlotState(3) {
        override fun toString(): String = "RENDER"
    }

    object CONTENT : SlotState(4) {
        override fun toString(): String = "CONTENT"
    }

    object PRESENT : SlotState(5) {
        override fun toString(): String = "PRESENT"
    }

    operator fun rangeTo(other: SlotState): SlotStateRange {
        return SlotStateRange(this, other)
    }

    /**
     * Ordering is the level difference; for example, THUMB compared to DATA gives 2 - 1 = 1.
     */
    override fun compareTo(rhs: SlotState): Int = this.minus(rhs)

    operator fun plus(n: Int): SlotState {
        // Clamping to 0..5 keeps toSlotState from returning null, so !! cannot throw; CONTENT + 3
        // gives level 7, which becomes PRESENT.
        return level.plus(n).coerceAtLeast(IDLE.level).coerceAtMost(PRESENT.level).toSlotState()!!
    }

    operator fun minus(n: Int): SlotState {
        return level.minus(n).coerceAtLeast(IDLE.level).coerceAtMost(PRESENT.level).toSlotState()!!
    }

    /**
     * Returns a signed level distance rather than a state.
     */
    operator fun minus(rhs: SlotState): Int {
        return level.minus(rhs.level)
    }
}
