/*
 * Tracks which slot levels are on in a state board, starting with only IDLE on, and reports each
 * turnOn and turnOff through onStateChanged. Subclasses decide how to move between levels, since
 * transferTo just forwards to onRequestTransferState. minActualState and maxActualState read the
 * board to give the top of the unbroken run from IDLE and the highest level that is on.
 */
package com.oplus.gallery.photopager.strategy

import com.oplus.gallery.photopager.Debugger

abstract class SlotStateMachine {
    companion object {
        const val TAG = "SlotStateMachine"

        val VALID_STATES = arrayOf(
            SlotState.IDLE,
            SlotState.DATA,
            SlotState.THUMB,
            SlotState.RENDER,
            SlotState.CONTENT,
            SlotState.PRESENT,
        )
    }

    private val stateBoard = mutableStateBoardOf(*VALID_STATES)

    init {
        // IDLE starts on, which both actual-state getters rely on; onStateChanged is not called
        // for it.
        stateBoard.turnOn(SlotState.IDLE)
    }

    val SlotState.isOn: Boolean
        get() {
            return stateBoard.isOn(this)
        }

    val SlotState.isOff: Boolean
        get() {
            return stateBoard.isOff(this)
        }

    open fun onStateChanged(slotState: SlotState, on: Boolean) {}

    abstract fun onRequestTransferState(transferTo: SlotState)

    fun SlotState.turnOn() {
        stateBoard.turnOn(this)
        onStateChanged(this, true)
    }

    // lowest state whose next state is already off
    val minActualState get(): SlotState {
        for (state in VALID_STATES) {
            // With IDLE and DATA on and THUMB off, this returns DATA. For PRESENT, +1 clamps back
            // to PRESENT, so when all levels are on the else branch returns PRESENT.
            if ((state + 1).isOff) {
                return state
            } else if (state == VALID_STATES.last()) {
                return VALID_STATES.last()
            }
        }
        Debugger.w(TAG, "Something wrong here, at least IDLE is ON")
        return SlotState.IDLE
    }

    val maxActualState get(): SlotState {
        // Scans down from PRESENT, so gaps below are ignored: with IDLE and THUMB on this gives
        // THUMB, while minActualState gives IDLE.
        for (i in VALID_STATES.size - 1 downTo 0) {
            val state = VALID_STATES[i]
            if (state.isOn) return state
        }
        Debugger.w(TAG, "Something wrong here, at least IDLE is ON")
        return SlotState.IDLE
    }

    fun SlotState.turnOff() {
        stateBoard.turnOff(this)
        onStateChanged(this, false)
    }

    open fun transferTo(transferTo: SlotState) {
        onRequestTransferState(transferTo)
    }

    override fun toString(): String {
        return "SlotStateMachine(actualState: ${
            VALID_STATES.joinToString(prefix = "[", postfix = "]", separator = "-") {
                if (it.isOn) "■" else "□"
            }
        })"
    }
}
