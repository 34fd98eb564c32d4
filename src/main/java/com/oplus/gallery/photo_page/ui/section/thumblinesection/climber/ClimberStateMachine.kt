/*
 * Drives a ladder of ordered states toward a target, one upgrade or downgrade per step. climb
 * records a long-lived target, while fallOff sets a lower, temporary target that takes priority
 * until it is reached. After each transition, transact clears a reached fall-off, returns to
 * climbing and takes the next step. A pending retry makes the next climb or fallOff call the
 * subclass correction instead of moving.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.climber

abstract class ClimberStateMachine : StateMachine<ClimberStateMachine.ClimbState, ClimberStateMachine.ClimbEvent>() {

    enum class ClimbOperation {
        Climb,
        FallOff,
    }

    /**
     * Chooses which target resolveTargetState returns; FallOff lasts only until fallOffTargetState
     * is reached.
     */
    private var operation: ClimbOperation = ClimbOperation.Climb

    private var climbTargetState: ClimbState? = null

    private var retryPending: Boolean = false

    private var fallOffTargetState: ClimbState? = null

    private fun resolveTargetState(): ClimbState? {
        return when (operation) {
            ClimbOperation.Climb -> climbTargetState
            ClimbOperation.FallOff -> fallOffTargetState
        }
    }

    private fun moveTowardTarget() {
        val targetState = resolveTargetState() ?: return
        // Moves one step per call; an equal order means the target is reached and nothing happens.
        if (currentState.order < targetState.order) {
            currentState.upgrade()
        } else if (currentState.order > targetState.order) {
            currentState.downgrade()
        }
    }

    override fun transact(event: ClimbEvent) {
        super.transact(event)
        // Example: with current state 3, climb target 5 and fallOff(1), the steps go down to 1.
        // Then the operation returns to Climb and the next step heads back up toward 5.
        if (operation == ClimbOperation.FallOff && currentState == fallOffTargetState) {
            fallOffTargetState = null
            operation = ClimbOperation.Climb
        }
        moveTowardTarget()
    }

    fun isClimbTargetAtMost(state: ClimbState): Boolean {
        // A null climb target counts as at most any state.
        return climbTargetState == null || climbTargetState!!.order <= state.order
    }

    fun climb(targetState: ClimbState) {
        // The target is stored even when a pending retry runs the correction instead of moving.
        climbTargetState = targetState
        if (retryPending) {
            retryPending = false
            falloffToCorrectFailedAction()
        } else {
            moveTowardTarget()
        }
    }

    fun fallOff(targetState: ClimbState) {
        // With a retry pending, targetState is dropped and no fall-off target is recorded.
        if (retryPending) {
            retryPending = false
            falloffToCorrectFailedAction()
        } else {
            // only fall off to a state below the current one
            if (targetState.order >= currentState.order) {
                return
            }
            // a pending fall-off already goes at least this low
            if (fallOffTargetState != null && targetState.order >= fallOffTargetState!!.order) {
                return
            }
            operation = ClimbOperation.FallOff
            fallOffTargetState = targetState
            moveTowardTarget()
        }
    }

    fun isCurrentStateAtLeast(state: ClimbState): Boolean {
        return currentState.order >= state.order
    }

    /**
     * currentState and retryPending are left unchanged.
     */
    fun resetState() {
        climbTargetState = null
        fallOffTargetState = null
        operation = ClimbOperation.Climb
    }

    abstract fun falloffToCorrectFailedAction()

    fun retryOnNextStep() {
        retryPending = true
    }

    override fun toString(): String = StringBuilder().apply {
        append("currentState:")
        append(currentState.order)
        append(", targetState:")
        append(resolveTargetState()?.order)
        append(", climbTargetState:")
        append(climbTargetState?.order)
        append(", fallOffTargetState:")
        append(fallOffTargetState?.order)
    }.toString()

    abstract class ClimbState(val order: Int) : StateMachine.State() {
        abstract fun upgrade()

        abstract fun downgrade()

        override fun toString() = StringBuilder().apply {
            append("State: ")
            append(order)
        }.toString()
    }

    open class ClimbEvent : StateMachine.Event()

    companion object
}
