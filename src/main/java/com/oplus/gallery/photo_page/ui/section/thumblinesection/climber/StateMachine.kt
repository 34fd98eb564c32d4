/*
 * Generic state machine keyed by current state and event. transact looks up a matching Transition,
 * lets the outgoing state handle the event, then replaces currentState with that transition's
 * target.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.climber

abstract class StateMachine<S : StateMachine.State, out E : StateMachine.Event> {
    abstract var currentState: S

    abstract val transitions: List<Transition>

    open fun transact(event: @UnsafeVariance E) {
        // The first match in list order wins; an event with no match is ignored and never reaches
        // handleEvent.
        val transition = transitions.find { it.canTransit(currentState, event) } ?: return
        currentState.handleEvent(event)
        currentState = transition.target
    }

    abstract class State {
        open fun handleEvent(event: Event) {
        }
    }

    open class Event

    inner class Transition(
        val current: S,
        val target: S,
        val event: @UnsafeVariance E
    ) {
        fun canTransit(current: @UnsafeVariance S, event: @UnsafeVariance E): Boolean {
            return current == this.current && event == this.event
        }
    }

    companion object {
        const val DEBUG=false
    }
}
