/*
 * Keeps the current state and tells every registered callback when it changes; subclasses define
 * in onEvent how an event moves the state, and sendEvent forwards to it.
 */
package com.oplus.gallery.olivesdk.view

abstract class BaseOliveStateMachine(initState: OliveState) {
    private val stateChangeCallbacks = mutableSetOf<IStateChangeCallback>()
    var state: OliveState = initState
        set(value) {
            // Assigning an equal state does nothing, so callbacks fire only on real changes.
            if (value != field) {
                field = value
                for (callback in stateChangeCallbacks) {
                    callback.onStateChange(state)
                }
            }
        }

    fun sendEvent(event: Event) = onEvent(event)

    @Throws(UnsupportedOperationException::class)
    abstract fun onEvent(event: Event)

    fun addStateChangeCallback(stateChangeCallback: IStateChangeCallback) {
        stateChangeCallbacks.add(stateChangeCallback)
    }

    fun removeStateChangeCallback(stateChangeCallback: IStateChangeCallback) {
        stateChangeCallbacks.remove(stateChangeCallback)
    }
}
