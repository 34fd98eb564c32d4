/*
 * Base for brighten state machines that tags every log line with a state name and this machine's
 * key. AbsState wraps enter, exit and the interrupt hooks of the framework State, logging around
 * the super calls when DEBUG_OBJ is set. Its default processMessage logs a warning and reports the
 * message as not handled. logStateAndMessage lets subclasses log an incoming message together with
 * the state that received it. DEBUG_OBJ is a compile-time true, so these debug logs are always
 * emitted.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import android.os.Looper
import android.os.Message
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.TextFormatter
import com.oplus.gallery.foundation.taskscheduling.statemachine.State
import com.oplus.gallery.foundation.taskscheduling.statemachine.StateMachine
import com.oplus.gallery.foundation.util.debug.GLog

abstract class AbsBrightenStateMachine(
    val key: Int,
    stateMachineName: String,
    looper: Looper
) : StateMachine(stateMachineName, looper) {

    companion object {
        /**
         * 用来打印debug的log而加，用来debug起来看中间状态
         */
        const val DEBUG_OBJ = true
    }

    /**
     * The machine name doubles as the log tag, so each machine's logs can be filtered by its own
     * name.
     */
    protected val logTag = stateMachineName

    abstract inner class AbsState(
        val stateName: String
    ) : State() {
        override fun enter() {
            super.enter()
            if (DEBUG_OBJ) {
                GLog.d(logTag, mkBuilder().append("] enter").toString())
            }
        }

        override fun exit() {
            super.exit()
            if (DEBUG_OBJ) {
                GLog.d(logTag, mkBuilder().append("] exit").toString())
            }
        }

        override fun getName(): String {
            return stateName
        }

        override fun interruptMessage(what: Int) {
            if (DEBUG_OBJ) {
                GLog.i(logTag) { mkBuilder().append("] interrupt message ").append(what).toString() }
            }
            // The log is written before the base class records the interrupt.
            super.interruptMessage(what)
        }

        override fun shouldInterruptMessage(message: Message?): Boolean {
            // The base class decides whether to interrupt; this override only adds a log when it
            // says yes.
            val shouldInterrupt = super.shouldInterruptMessage(message)
            if (DEBUG_OBJ && shouldInterrupt) {
                GLog.i(logTag) {
                    mkBuilder().append("] message ")
                        .append(message?.what)
                        .append(" has been interrupted").toString()
                }
            }
            return shouldInterrupt
        }

        override fun uninterruptMessage(what: Int) {
            if (DEBUG_OBJ) {
                GLog.i(logTag) { mkBuilder().append("] uninterrupt message ").append(what).toString() }
            }
            super.uninterruptMessage(what)
        }

        override fun processMessage(msg: Message): Boolean {
            // Subclass states override this for the messages they handle; any message that reaches
            // here is logged and rejected.
            GLog.w(logTag, TextFormatter.appendIntString(mkBuilder().append("] receive message "), msg.what, ", but not handle it"))
            return false
        }

        private fun mkBuilder(): StringBuilder {
            // Builds the shared prefix that callers close with "]". For example, stateName "Idle"
            // and key 3 give "[State: Idle][Key: 3" and then "[State: Idle][Key: 3] enter".
            return LogMessageBuilder.newLogBuilder("[State: ").append(stateName).append("][Key: ").append(key)
        }
    }

    fun logStateAndMessage(message: Message, state: State) {
        if (DEBUG_OBJ) {
            GLog.d(
                logTag,
                LogMessageBuilder.newLogBuilder("[STATE: ").append(state.name).append("][Key: ").append(key).append("] receive message : ").append(getLogRecString(message)).toString()
            )
        }
    }
}
