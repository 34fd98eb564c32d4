package com.oplus.gallery.foundation.taskscheduling.statemachine

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * A hierarchical state machine run on one [Looper]. States are added with their parent; a message
 * goes to the current state first and up through its parents while they return
 * [IState.NOT_HANDLED], and is dropped when a state of the active chain interrupts its `what`.
 * [transitionTo] takes effect after the current message: the states below the common ancestor are
 * exited, the new ones entered from the top, and the deferred messages are then handled first, in
 * the order they were deferred.
 */
open class StateMachine(private val name: String, looper: Looper) {

    private class StateInfo(val state: IState, val parent: StateInfo?) {
        var active = false
    }

    private val states = HashMap<IState, StateInfo>()
    private var initialState: StateInfo? = null
    private var current: StateInfo? = null
    private var destination: StateInfo? = null
    private val deferredMessages = ArrayList<Message>()
    private var quitted = false

    private val handler = object : Handler(looper) {
        override fun handleMessage(msg: Message) {
            dispatch(msg)
        }
    }

    /** The state that handles the next message. */
    val currentState: IState
        get() = current?.state ?: initialState?.state ?: throw IllegalStateException("$name has no state")

    fun addState(state: IState, parent: IState? = null) {
        val parentInfo = parent?.let { states[it] ?: run { addState(it); states[it] } }
        val existing = states[state]
        require(existing == null || existing.parent == parentInfo) { "$name: ${state.name} already added with another parent" }
        if (existing == null) {
            states[state] = StateInfo(state, parentInfo)
        }
    }

    fun setInitialState(state: IState) {
        initialState = requireNotNull(states[state]) { "$name: initial state ${state.name} not added" }
    }

    /** Enters the initial state (and its parents) before any other message is handled. */
    fun start() {
        handler.sendMessageAtFrontOfQueue(Message.obtain(handler, MSG_START, START_TOKEN))
    }

    fun transitionTo(state: IState) {
        destination = requireNotNull(states[state]) { "$name: ${state.name} not added" }
    }

    /** Keeps a copy of [msg] to be handled again right after the next transition. */
    fun deferMessage(msg: Message) {
        deferredMessages.add(Message.obtain(msg))
    }

    fun hasDeferredMessages(what: Int): Boolean = deferredMessages.any { it.what == what }

    /** Drops the deferred messages of [what], only those carrying [obj] when it is given; the count dropped. */
    fun removeDeferredMessages(what: Int, obj: Any? = null): Int {
        var removed = 0
        val iterator = deferredMessages.iterator()
        while (iterator.hasNext()) {
            val msg = iterator.next()
            if (msg.what == what && (obj == null || msg.obj == obj)) {
                iterator.remove()
                msg.recycle()
                removed++
            }
        }
        return removed
    }

    fun obtainMessage(what: Int, obj: Any? = null): Message = Message.obtain(handler, what, obj)

    fun sendMessage(msg: Message) {
        if (msg.target !== handler) {
            msg.target = handler
        }
        handler.sendMessage(msg)
    }

    fun sendMessage(what: Int, obj: Any? = null) {
        handler.sendMessage(obtainMessage(what, obj))
    }

    fun sendMessageDelayed(what: Int, delayMillis: Long) {
        handler.sendMessageDelayed(obtainMessage(what), delayMillis)
    }

    fun hasMessages(what: Int): Boolean = handler.hasMessages(what)

    fun removeMessages(what: Int) {
        handler.removeMessages(what)
    }

    /** Stops after the messages already queued have been handled. */
    fun quit() {
        handler.sendMessage(Message.obtain(handler, MSG_QUIT, QUIT_TOKEN))
    }

    /** Stops before any queued message is handled. */
    fun quitNow() {
        handler.sendMessageAtFrontOfQueue(Message.obtain(handler, MSG_QUIT, QUIT_TOKEN))
    }

    /** What is logged of a message that no state handled. */
    open fun getLogRecString(msg: Message): String = "what=${msg.what}, obj=${msg.obj}"

    private fun unhandledMessage(msg: Message) {
        GLog.w(TAG, "$name: unhandled message in ${current?.state?.name}: ${getLogRecString(msg)}")
    }

    private fun dispatch(msg: Message) {
        if (quitted) {
            return
        }
        when {
            msg.what == MSG_START && msg.obj === START_TOKEN -> enterInitialState()
            msg.what == MSG_QUIT && msg.obj === QUIT_TOKEN -> quitMachine()
            else -> processMessage(msg)
        }
        performTransitions()
    }

    private fun enterInitialState() {
        val initial = initialState ?: throw IllegalStateException("$name: no initial state")
        activate(chainOf(initial).asReversed())
        current = initial
    }

    private fun processMessage(msg: Message) {
        var info = current
        if (info == null) {
            GLog.w(TAG, "$name: message before start: ${getLogRecString(msg)}")
            return
        }
        var chain: StateInfo? = info
        while (chain != null) {
            if (chain.state.shouldInterruptMessage(msg)) {
                return
            }
            chain = chain.parent
        }
        while (info != null && !info.state.processMessage(msg)) {
            info = info.parent
        }
        if (info == null) {
            unhandledMessage(msg)
        }
    }

    private fun performTransitions() {
        var target = destination
        val transitioned = target != null
        while (target != null) {
            destination = null
            val from = current
            val targetChain = chainOf(target)
            val common = targetChain.firstOrNull { it.active }
            var exiting = from
            while (exiting != null && exiting !== common) {
                exiting.state.exit()
                exiting.active = false
                exiting = exiting.parent
            }
            activate(targetChain.takeWhile { it !== common }.asReversed())
            current = target
            // A state may ask for another transition while it is entered.
            target = destination
        }
        if (transitioned && deferredMessages.isNotEmpty() && current != null) {
            for (i in deferredMessages.indices.reversed()) {
                handler.sendMessageAtFrontOfQueue(deferredMessages[i].also { it.target = handler })
            }
            deferredMessages.clear()
        }
    }

    private fun activate(topDown: List<StateInfo>) {
        for (info in topDown) {
            info.state.enter()
            info.active = true
        }
    }

    private fun chainOf(info: StateInfo): List<StateInfo> {
        val chain = ArrayList<StateInfo>()
        var node: StateInfo? = info
        while (node != null) {
            chain.add(node)
            node = node.parent
        }
        return chain
    }

    private fun quitMachine() {
        var info = current
        while (info != null) {
            if (info.active) {
                info.state.exit()
                info.active = false
            }
            info = info.parent
        }
        destination = null
        deferredMessages.forEach { it.recycle() }
        deferredMessages.clear()
        handler.removeCallbacksAndMessages(null)
        quitted = true
    }

    private companion object {
        const val TAG = "StateMachine"
        const val MSG_START = -2
        const val MSG_QUIT = -1
        val START_TOKEN = Any()
        val QUIT_TOKEN = Any()
    }
}
