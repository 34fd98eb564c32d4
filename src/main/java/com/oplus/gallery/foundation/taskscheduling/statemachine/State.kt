package com.oplus.gallery.foundation.taskscheduling.statemachine

import android.os.Message

/**
 * Base state of a [StateMachine]: handles nothing by itself, and drops the messages whose `what`
 * it was told to interrupt until they are uninterrupted again.
 */
open class State : IState {
    private val interruptedWhats = mutableSetOf<Int>()

    override fun enter() = Unit

    override fun exit() = Unit

    override fun processMessage(msg: Message): Boolean = IState.NOT_HANDLED

    override fun shouldInterruptMessage(msg: Message?): Boolean =
        msg != null && synchronized(interruptedWhats) { msg.what in interruptedWhats }

    override fun interruptMessage(what: Int) {
        synchronized(interruptedWhats) { interruptedWhats.add(what) }
    }

    override fun uninterruptMessage(what: Int) {
        synchronized(interruptedWhats) { interruptedWhats.remove(what) }
    }

    override fun getName(): String = javaClass.simpleName
}
