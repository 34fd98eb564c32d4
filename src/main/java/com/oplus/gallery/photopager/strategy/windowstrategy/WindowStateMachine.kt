/*
 * Drives one photo slot's states toward a queue of expected states on the main looper, one
 * adjacent step at a time. Callers add targets through pushState, the invalidate helpers or
 * onRequestTransferState. Each of these schedules a coalesced MSG_DIRTY pass, which prunes the
 * target sequence, cancels in-flight events that the current target makes expired, and fires the
 * step events whose dependencies allow it. Each fired event is tracked in eventQueue and the
 * timeout watcher. Its reply arrives through onStateReplied, is posted as MSG_STATE_REPLY, turns
 * the stepped state on or off and schedules another pass, so passes repeat until the head target
 * is reached.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.vision.ExpiredWindowEventLog
import com.oplus.aiunit.vision.EditorUiActionRunnable
import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.strategy.ReplyFor
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.SlotLookup
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.strategy.SlotStateMachine
import com.oplus.gallery.photopager.strategy.StateReplyObserver
import com.oplus.gallery.photopager.strategy.step
import com.oplus.gallery.photopager.tools.TimeoutWatcher
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Window range state machine, the expected states can contain off states.
 * Window range state machine can:
 * 1. Open/close stages within the scope of the expected states and avoid redundant changes.
 * 2. Handle intermediate states within the expected states.
 * 3. Upgrade and downgrade states independently.
 * 4. Respect dependencies between states.
 * 5. Support multiple expected state inputs.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
open class WindowStateMachine : SlotStateMachine(),
    StateReplyObserver<WindowStateEvent> {
    companion object {
        private const val TAG = "WindowStateMachine"

        /**
         * These are the two message kinds the handler tells apart: a coalesced request to re-run
         * the dirty pass, and a reply to process.
         */
        private const val MSG_DIRTY = 1
        private const val MSG_STATE_REPLY = 2
    }

    /**
     * Together with loadingProxy, this is required by fireStateEvent. While either is null, no
     * event is created and the step is skipped without error, although the dirty pass still runs.
     */
    var photoSlot: PhotoSlot? = null
    var loadingProxy: SlotLoadingProxy? = null
    var slotLookup: SlotLookup? = null
    /**
     * Consulted only when a reply is unsuccessful. While it is null, a failed step is neither
     * applied nor retried until something else schedules a dirty pass.
     */
    internal var transitFailureStrategy: TransitFailureStrategy? = null
    /**
     * Called from onStateChanged whenever maxActualState is at or below IDLE; the default does
     * nothing.
     */
    var idleListener: (WindowStateMachine) -> Unit = {}

    /**
     * Remaining expected state sequence.
     */
    internal val stateSequence = ArrayDeque<SlotStateNode>()

    /**
     * Holds events that were fired and are not yet replied or cancelled. fireStateEvent checks it
     * by from/to pair, so a step that is still pending is not sent a second time.
     */
    private val eventQueue = ArrayDeque<WindowStateEvent>()
    // dynamic update detection
    private val dirtyFlag = AtomicBoolean()
    // dependency lookup table
    private val dependencyLookup = SlotStateDependencyLookup
    // Timeout watcher
    private val timeoutWatcher = TimeoutWatcher<WindowStateEvent> { it.timeout() }

    /**
     * Bound to the main looper, so dirty passes, reply handling and the fired runnables all run on
     * that thread in posting order.
     */
    private val executeHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_DIRTY) {
                // The flag is cleared before the pass runs, so a scheduleDirtyHandling call made
                // during the pass sets it again and posts a fresh message instead of being lost.
                if (dirtyFlag.compareAndSet(true, false)) {
                    onHandleDirtyState()
                }
            } else if (msg.what == MSG_STATE_REPLY) {
                onHandleRepliedEvent(msg.obj as WindowStateEvent)
            }
        }
    }

    /**
     * Any on/off change that leaves maxActualState at IDLE or below notifies idleListener, once
     * per such change.
     */
    override fun onStateChanged(slotState: SlotState, isOn: Boolean) {
        if (maxActualState <= SlotState.IDLE) {
            idleListener(this@WindowStateMachine)
        }
    }

    /**
     * Drops the event's timeout first, then hands the reply to the main-looper handler, so the
     * reply is processed on that thread.
     */
    override fun onStateReplied(reply: WindowStateEvent) {
        timeoutWatcher.removeTimeoutTrigger(reply)
        executeHandler.obtainMessage(MSG_STATE_REPLY, reply).sendToTarget()
    }

    /** Handle request replied */
    open fun onHandleRepliedEvent(stateEvent: WindowStateEvent) {
        // Only a replied event leaves the queue; while it stays, fireStateEvent treats the same
        // from/to step as still pending.
        if (stateEvent.isReplied()) {
            eventQueue.remove(stateEvent)
        }
        // Direction comes from the event itself. For an upgrade the new state toState is turned
        // on; for a downgrade the old state fromState is turned off. This matches how Step3 and
        // Step4 build their DirtyState.
        val isUpgrade = stateEvent.toState > stateEvent.fromState
        val success = stateEvent.reply?.isSuccess ?: false
        Debugger.d(TAG) {
            "[onHandleRepliedEvent] slot:turn board ${stateEvent.photoSlot?.slot} " +
                    "${if (success) "success" else "failed"}, reply=$stateEvent"
        }

        if (success) {
            if (isUpgrade) {
                stateEvent.toState.turnOn()
            } else {
                stateEvent.fromState.turnOff()
            }
            scheduleDirtyHandling()
            return
        }

        // IGNORE applies the step as if it had succeeded. RETRY only schedules another pass, which
        // can fire the step again once it is no longer in eventQueue. Any other result, including
        // a null strategy, leaves the states and the sequence untouched.
        when (transitFailureStrategy?.handleFailure(stateEvent)) {
            FailureAction.IGNORE -> {
                if (isUpgrade) {
                    stateEvent.toState.turnOn()
                } else {
                    stateEvent.fromState.turnOff()
                }
                scheduleDirtyHandling()
            }

            FailureAction.RETRY -> {
                scheduleDirtyHandling()
            }

            else -> {
                // do nothing
            }
        }
    }

    /** Handle dirty state */
    open fun onHandleDirtyState() {
        Debugger.d(
            TAG,
            "[onHandleDirtyState]" +
                    " exceptStateSequence=${stateSequence.map { it.state }}" +
                    ", state=${this@WindowStateMachine}"
        )

        // Step0: clean redundant states
        if (stateSequence.isNotEmpty()) {
            // The tail is the newest target, and the minimal node is the lowest target in the
            // sequence. Reversing makes minByOrNull, which keeps the first minimum it meets, pick
            // the newest of several equal lowest nodes. Both nodes are passed to the removal
            // predicate.
            val firstState = stateSequence.last()
            val lastState = stateSequence.reversed().minByOrNull { it.state }
                ?: firstState
            val removePredicate = ExcludeBoundaryStatesPredicate(lastState, firstState)
            stateSequence.removeAll(removePredicate)
            Debugger.d(TAG) {
                CleanRedundantStatesLog(this).invoke()
            }
        }

        // Step1: clean achieved states
        while (stateSequence.size > 1) {
            // The loop always leaves the last target in place. The head is dropped when every
            // state above minActualState up to it is on and every state from maxActualState down
            // to just above it is off. For example, with minActualState S1, head S3 and
            // maxActualState S5, S2 and S3 must be on while S5 and S4 must be off.
            val exceptState = stateSequence.first().state
            val isAchievedUp = (minActualState + 1)..exceptState
            val isAchievedDown = (maxActualState..(exceptState + 1)).step(-1)
            if (isAchievedUp.all {
                    it.isOn
                } && isAchievedDown.all {
                    it != exceptState && it.isOff
                }) {
                stateSequence.pop()
            } else if (maxActualState > exceptState) {
                break
            } else {
                stateSequence.pop()
            }
        }
        Debugger.d(TAG) {
            CleanAchievedStatesLog(this).invoke()
        }

        // Step2: clean expired states
        stateSequence.firstOrNull()?.let { exceptSlotStateNode ->
            val upgradeExpiredPredicate =
                ExceptStateUpwardFilter(exceptSlotStateNode)
            val downgradeExpiredPredicate =
                ExceptStateDownwardFilter(exceptSlotStateNode)
            // Events matched by the upward or downward filter built from the head are taken out of
            // eventQueue and flagged requestCancelEvent. As a result, a later pass may fire a step
            // for the same from/to pair again.
            eventQueue.filter {
                upgradeExpiredPredicate(it) || downgradeExpiredPredicate(it)
            }.mapNotNull {
                Debugger.d(TAG) {
                    ExpiredWindowEventLog(it).invoke()
                }
                eventQueue.remove(it)
                // set requestCancelEvent to indicate is canceled
                it.requestCancelEvent = true
                (it.replyFor as? WindowReplyFor)?.nodeInExceptNode
            }.filter {
                !stateSequence.contains(it)
            }
        }

        // Step3: send upgrade commands
        stateSequence.firstOrNull()?.let { exceptSlotStateNode ->
            val exceptStateUp = exceptSlotStateNode.state
            // Every off state between minActualState and the head whose upgrade dependencies are
            // all on gets its own step from the state below it. Independent states can therefore
            // be raised in the same pass, while dependent ones wait for a later reply.
            val expectUpStates = (minActualState + 1)..exceptStateUp
            val dirtyStates = expectUpStates.filter {
                it.isOff && dependencyLookup.queryUpgradeDeps(it).all { upDeps ->
                    upDeps.isOn
                }
            }.map {
                DirtyState(
                    isTurnOn = true,
                    expectState = exceptStateUp,
                    fromState = it - 1,
                    toState = it
                )
            }
            Debugger.d(TAG) {
                TurnOnExpectStatesLog(dirtyStates).invoke()
            }
            dirtyStates.forEach {
                fireStateEvent(it, exceptSlotStateNode)
            }
        }

        // Step4: send downgrade commands
        stateSequence.firstOrNull()?.let { exceptSlotStateNode ->
            val exceptStateDown = exceptSlotStateNode.state
            // Walks down from maxActualState to just above the head. Each on state whose downgrade
            // dependencies are all off gets a step to the state below it; for example, top S5 and
            // head S2 checks S5, S4 and S3.
            val expectDownStates = (maxActualState..(exceptStateDown + 1)).step(-1)
            val dirtyStates = expectDownStates.filter {
                it != exceptStateDown && it.isOn && dependencyLookup.queryDowngradeDeps(it)
                    .all { downDeps ->
                        downDeps.isOff
                    }
            }.map {
                DirtyState(
                    isTurnOn = false,
                    expectState = exceptStateDown,
                    fromState = it,
                    toState = it - 1
                )
            }
            Debugger.d(TAG) {
                TurnOffExpectStatesLog(dirtyStates).invoke()
            }
            dirtyStates.forEach {
                fireStateEvent(it, exceptSlotStateNode)
            }
        }
    }

    /**
     * Sends one adjacent step as an event unless the same from/to pair is already pending in
     * eventQueue. It returns without side effects when the states are equal, when loadingProxy or
     * photoSlot is null, or when createWindowStateEvent yields null.
     */
    fun fireStateEvent(dirtyState: DirtyState, exceptStateNode: SlotStateNode) {
        // check if has been processed
        val (isUpgrade, exceptState, fromState, toState) = dirtyState
        val hasProcessed = eventQueue.firstOrNull {
            it.fromState == fromState && it.toState == toState
        } != null
        if (hasProcessed) {
            Debugger.d(TAG) {
                "[doHandleDirtyState] processing, dirtyState=$dirtyState"
            }
            return
        }

        val type = if (isUpgrade) "upgrading" else "downgrading"
        Debugger.d(TAG) {
            "[doHandleDirtyState] $type, dirtyState=$dirtyState"
        }

        if (fromState == toState) {
            Debugger.e(TAG, "[fireStateEvent] fromState can't equal toState")
            return
        }
        // create the state event
        val loader = loadingProxy ?: return
        val trigger = photoSlot ?: return
        // The event receives this machine, and its WindowReplyFor carries the target node, so
        // Step2 can map a cancelled event back to the node it served.
        val event = createWindowStateEvent(
            fromState,
            toState,
            loader,
            this@WindowStateMachine,
            WindowReplyFor(
                actualState = fromState,
                exceptState = toState,
                nodeInExceptNode = exceptStateNode
            ),
            trigger
        )
        if (event == null) {
            Debugger.e(TAG, "[fireStateEvent] Cannot create state event for $fromState -> $toState, check your code")
            return
        }
        // The event is queued and given its timeout before the runnable is posted, so by the time
        // the runnable runs the event is already tracked in both places.
        eventQueue.offer(event)
        timeoutWatcher.addTimeoutTrigger(event, lookupTimeoutForEvent(event.fromState, event.toState))
        executeHandler.post(EditorUiActionRunnable(event, 17))
        Debugger.d(TAG) {
            FireStateEventLog(event).invoke()
        }
    }

    /** Push the state and then the current top state to the end of the state sequence. */
    fun pushState(state: SlotState) {
        // get current slot top state
        val topState = stateSequence.lastOrNull()?.state ?: maxActualState
        // Appends the new state and then the old top. For example, an empty sequence with S4 on
        // top and pushState(S2) gives [S2, S4]: the machine first moves to S2, then back to S4.
        stateSequence.offer(SlotStateNode(state))
        stateSequence.offer(SlotStateNode(topState))
        scheduleDirtyHandling()
    }

    /** Invalidate slot content: fall back to the DATA state, then restore the current top state. */
    fun invalidateSlotContent() {
        pushState(SlotState.DATA)
        Debugger.d(TAG) {
            "[invalidateSlotContent] exceptStateSequence=${stateSequence.map { it.state }}" +
                    ", state=${this@WindowStateMachine}"
        }
    }

    /** Invalidate slot data: fall back to the IDLE state, then restore the current top state. */
    fun invalidateSlotData() {
        pushState(SlotState.IDLE)
        Debugger.d(TAG) {
            "[invalidateSlotData] exceptStateSequence=${stateSequence.map { it.state }}" +
                    ", state=${this@WindowStateMachine}"
        }
    }

    /**
     * Only the call that flips the flag from false to true posts a message, so a burst of requests
     * collapses into one dirty pass; removeMessages clears any stale duplicate first.
     */
    private fun scheduleDirtyHandling() {
        if (dirtyFlag.compareAndSet(false, true)) {
            executeHandler.apply {
                removeMessages(MSG_DIRTY)
                obtainMessage(MSG_DIRTY).sendToTarget()
            }
        }
    }

    /**
     * Adds a single target without restoring the previous top afterwards, unlike pushState.
     */
    override fun onRequestTransferState(transferTo: SlotState) {
        stateSequence.offer(SlotStateNode(transferTo))
        scheduleDirtyHandling()
    }

    override fun toString(): String {
        return "PhotoSlot(slot: ${photoSlot?.slot}), ${super.toString()}"
    }

    /** Expect state for a stage. */
    class SlotStateNode(
        val state: SlotState
    ) {
        /**
         * Equality and hash use only state, so contains and remove on stateSequence treat any two
         * nodes with the same state as one.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SlotStateNode) return false

            if (state != other.state) return false

            return true
        }

        override fun hashCode(): Int {
            return state.hashCode()
        }

        override fun toString(): String {
            return "SlotStateNode(state=$state)"
        }
    }

    class WindowReplyFor(
        override val actualState: SlotState,
        override val exceptState: SlotState,
        val nodeInExceptNode: SlotStateNode
    ) : ReplyFor(actualState, exceptState) {
        /**
         * Two replies are equal only when both states and the target node match, and node equality
         * is itself by state.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WindowReplyFor) return false

            if (actualState != other.actualState) return false
            if (exceptState != other.exceptState) return false
            if (nodeInExceptNode != other.nodeInExceptNode) return false

            return true
        }

        override fun hashCode(): Int {
            var result = actualState.hashCode()
            result = 31 * result + exceptState.hashCode()
            result = 31 * result + nodeInExceptNode.hashCode()
            return result
        }

        override fun toString(): String {
            return "WindowReplyFor(actualState=$actualState" +
                ", exceptState=$exceptState" +
                ", nodeInExceptNode=$nodeInExceptNode)"
        }
    }

    /**
     * Describes one adjacent step planned by a dirty pass: fromState and toState differ by one,
     * and expectState is the head target that produced the step.
     */
    data class DirtyState(
        val isTurnOn: Boolean,
        val expectState: SlotState,
        val fromState: SlotState,
        val toState: SlotState
    )
}
