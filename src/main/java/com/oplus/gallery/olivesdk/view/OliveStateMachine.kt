/*
 * Runs transitions registered as StateProcess entries, each keyed by a hash of its start state and
 * event. On a match the state is set, which notifies callbacks, and then the transition's func
 * runs; otherwise an error is logged.
 */
package com.oplus.gallery.olivesdk.view

import com.oplus.gallery.olivesdk.util.GLog

/**
 * olive 或 video 的状态机
 */
class OliveStateMachine(initState: OliveState) : BaseOliveStateMachine(initState) {
    private val stateProcesses = mutableMapOf<Int, StateProcess>()

    fun addStateProcess(stateProcess: StateProcess) {
        // A second process with the same from and event replaces the earlier one.
        val key = arrayOf(stateProcess.from, stateProcess.event).contentHashCode()
        stateProcesses[key] = stateProcess
    }

    override fun onEvent(event: Event) {
        val key = arrayOf(state, event).contentHashCode()
        val stateProcess = stateProcesses[key]
        if (stateProcess != null) {
            state = stateProcess.to
            stateProcess.func()
        } else {
            GLog.e(TAG, "onEvent: the event: $event cannot match stateProcess. current state: $state")
        }
    }

    private companion object {
        private const val TAG = "OliveStateMachine"
    }
}
