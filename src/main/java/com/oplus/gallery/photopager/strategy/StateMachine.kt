/*
 * Holds helpers for the slot strategy: a step override for state ranges, level-to-state lookup,
 * and the failure keys passed to StateReply.fail.
 */
package com.oplus.gallery.photopager.strategy

/**
 * Copies the range, keeping its ends, with a new step.
 */
internal fun SlotStateRange.step(step: Int): SlotStateRange = SlotStateRange(start, endInclusive, step)

internal fun Int.toSlotState(): SlotState? {
    // Levels outside 0..5 give null; SlotState.plus and minus clamp before calling this.
    return when (this) {
        SlotState.IDLE.level -> SlotState.IDLE
        SlotState.DATA.level -> SlotState.DATA
        SlotState.THUMB.level -> SlotState.THUMB
        SlotState.RENDER.level -> SlotState.RENDER
        SlotState.CONTENT.level -> SlotState.CONTENT
        SlotState.PRESENT.level -> SlotState.PRESENT
        else -> null
    }
}

internal const val FAILURE_UNKNOWN = "reply.failure.unknown"
internal const val FAILURE_TIMEOUT = "reply.failure.timeout"
internal const val FAILURE_BUSY = "reply.failure.busy"
internal const val FAILURE_FAULT = "reply.failure.fault"
internal const val FAILURE_LOAD_FAILED = "reply.failure.load_failed"
internal const val FAILURE_INVALID_DATA = "reply.failure.invalid_data"
