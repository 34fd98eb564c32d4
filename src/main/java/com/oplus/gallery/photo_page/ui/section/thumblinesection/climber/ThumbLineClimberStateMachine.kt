/*
 * Drives one thumb line slot through six levels, from unbound up to shown, while an
 * IThumbLineLoadingProxy does the actual data binding and content loading. Callers pick a target
 * with the climbTo and fallOffTo methods. Each inner state's upgrade or downgrade does the proxy
 * work for its one step and then transacts the event of the matching Transition. Callbacks
 * registered through addSlotLoadedCallback hear about viewData and content as soon as they exist,
 * either at once when registered or as the climb passes DataLoadingState and ThumbLoadedState.
 * Machines are pooled: recycle arms releaseAction, and that action runs when currentState reaches
 * idle, resetting the machine, returning it to the pool and recycling its slot.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.climber

import android.graphics.drawable.Drawable
import androidx.core.util.Pools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.thumblinesection.IReuse
import com.oplus.gallery.photo_page.ui.section.thumblinesection.OnThumbLineSlotLoadedCallback

/**
 * Reusable climber for one thumb line slot, obtained from and released to a pool.
 *
 * States, from lowest to highest level:
 *
 *   Idle <-> DataLoading <-> DataLoaded <-> ThumbLoading <-> ThumbLoaded <-> ThumbShow
 *
 * @property loadingProxy a adapter to do concrete data loading / content loading
 * @property releaseAction action run when the state becomes [IdleState], set by [recycle] and [reset]
 * @property thumbLineSlot data
 */
class ThumbLineClimberStateMachine private constructor(
    private var loadingProxy: IThumbLineLoadingProxy,
) : ClimberStateMachine(), IReuse<ThumbLineClimberStateMachine> {

    companion object {

        private const val TAG = "ThumbLineClimber"
        private const val TAG_EMPTY_LOADING_PROXY = "EmptyLoadingProxy"
        private const val EMPTY_POSITION = -1

        val DEFAULT_SHOULD_IGNORE_RELEASE_CONTENT: (ThumbLineClimberStateMachine) -> Boolean = { _ -> false }

        /**
         * SimplePool keeps at most 10 released machines. Releasing into a full pool returns false
         * and the machine is simply not kept, while releasing one that is already pooled throws.
         */
        private val machinePool =
            Pools.SimplePool<ThumbLineClimberStateMachine>(10)

        /**
         * create an instance of [ThumbLineClimberStateMachine]
         */
        fun obtain(
            loadingProxy: IThumbLineLoadingProxy,
        ): ThumbLineClimberStateMachine {
            // A pooled machine is reset before the new proxy is assigned, because reset swaps
            // loadingProxy for EmptyThumbLineLoadingProxy; in the opposite order the given proxy
            // would be overwritten.
            machinePool.acquire()?.let {
                return it.apply {
                    reset()
                    this.loadingProxy = loadingProxy
                }
            }
            return ThumbLineClimberStateMachine(loadingProxy)
        }
    }

    /**
     * Set from outside. Most states log, or fall off to a lower state, when it is null.
     */
    var thumbLineSlot: ThumbLineSlot? = null

    private val idleState = IdleState()
    private val dataLoadingState = DataLoadingState()
    private val dataLoadedState = DataLoadedState()
    private val thumbLoadingState = ThumbLoadingState()
    private val thumbLoadedState = ThumbLoadedState()
    private val thumbShowState = ThumbShowState()

    /**
     * The identity check makes a repeated assignment of the same state a no-op, so releaseAction
     * fires once per entry into idle, whichever state the machine came from.
     */
    override var currentState: ClimbState = idleState
        set(value) {
            if (field === value) {
                return
            }
            field = value
            if (currentState == idleState) {
                releaseAction(this)
            }
        }

    /**
     * Every upward edge has a matching downward edge, and each event moves exactly one level. For
     * example, going from DataLoaded (2) to ThumbShow (5) passes ContentLoadingEvent,
     * ContentLoadedEvent and ThumbShownEvent in that order.
     */
    override val transitions: List<StateMachine<ClimbState, ClimbEvent>.Transition> = listOf(
        Transition(idleState, dataLoadingState, StartDataLoadEvent),
        Transition(dataLoadingState, dataLoadedState, DataBoundEvent),
        Transition(dataLoadedState, thumbLoadingState, ContentLoadingEvent),
        Transition(thumbLoadingState, thumbLoadedState, ContentLoadedEvent),
        Transition(thumbLoadedState, thumbShowState, ThumbShownEvent),
        Transition(thumbShowState, thumbLoadedState, ThumbHideEvent),
        Transition(thumbLoadedState, thumbLoadingState, ThumbUnloadEvent),
        Transition(thumbLoadingState, dataLoadedState, ContentReleasedEvent),
        Transition(dataLoadedState, dataLoadingState, DataUnloadEvent),
        Transition(dataLoadingState, idleState, DataUnboundEvent),
    )

    /**
     * Being a set, the same callback added twice is still notified only once per dispatch.
     */
    private val contentLoadedCallbacks = mutableSetOf<OnThumbLineSlotLoadedCallback>()

    /**
     * checked when [ThumbLoadingState] downgrades
     * true - skip releasing the content and transact [ContentReleasedEvent]
     * false - call [IThumbLineLoadingProxy.unloadContent] with [ReleaseContentStateReply]
     */
    var shouldIgnoreReleaseContent: (ThumbLineClimberStateMachine) -> Boolean =
        DEFAULT_SHOULD_IGNORE_RELEASE_CONTENT

    /**
     * A no-op by default. recycle replaces it with the return-to-pool action and reset clears it
     * again.
     */
    private var releaseAction: (ThumbLineClimberStateMachine) -> Unit = {}

    @Suppress("CyclomaticComplexMethod")
    private fun dispatchContentLoadedIfNeeded() {
        if (thumbLineSlot?.content == null) {
            GLog.w(TAG) { "[dispatchContentLoadedIfNeeded] content is null" }
            return
        }
        // Iterating over a copy lets a callback add or remove callbacks during dispatch without
        // modifying the set being walked.
        contentLoadedCallbacks.toList().forEach {
            it.onContentLoaded(position, requireNotNull(thumbLineSlot?.content))
        }
    }

    @Suppress("CyclomaticComplexMethod")
    private fun dispatchDataLoadedIfNeeded() {
        if (thumbLineSlot?.viewData == null) {
            GLog.w(TAG) { "[dispatchDataLoadedIfNeeded] viewData is null" }
            return
        }
        val localSlotLoadedCallbacks = contentLoadedCallbacks.toList()
        localSlotLoadedCallbacks.forEach {
            it.onDataLoaded(position, requireNotNull(thumbLineSlot?.viewData))
        }
    }

    /**
     * A late registrant is sent the slot's current viewData and content right away, so it does not
     * miss loads that finished before it was added.
     */
    fun addSlotLoadedCallback(callback: OnThumbLineSlotLoadedCallback) {
        contentLoadedCallbacks.add(callback)
        thumbLineSlot?.viewData?.let {
            callback.onDataLoaded(
                position,
                requireNotNull(it)
            )
        }
        thumbLineSlot?.content?.let {
            callback.onContentLoaded(
                position,
                requireNotNull(it)
            )
        }
    }

    /**
     * slot of [thumbLineSlot], or [EMPTY_POSITION] when there is no [thumbLineSlot]
     */
    val position: Int
        get() = thumbLineSlot?.slot ?: EMPTY_POSITION

    /**
     * climb to [DataLoadedState]
     */
    fun climbToData() {
        climb(dataLoadedState)
    }

    /**
     * climb to [IdleState]
     */
    fun climbToIdle() {
        climb(idleState)
    }

    /**
     * climb to [ThumbShowState]
     */
    fun climbToThumb() {
        climb(thumbShowState)
    }

    /**
     * fall off to [DataLoadedState]
     */
    fun fallOffToData() {
        fallOff(dataLoadedState)
    }

    /**
     * fall off to [IdleState]
     */
    fun fallOffToIdle() {
        fallOff(idleState)
    }

    /**
     * Recovers from a failed step by falling off to idle, which unbinds the data and releases the
     * content on the way down.
     */
    override fun falloffToCorrectFailedAction() {
        GLog.d(TAG) {
            "[falloffToCorrectFailedAction]Fall off to idle to retry"
        }
        fallOffToIdle()
    }

    /**
     * return [true] when it has at lease one [OnThumbLineSlotLoadedCallback]
     */
    val hasCallbacks: Boolean
        get() = contentLoadedCallbacks.isNotEmpty()

    /**
     * When the machine is already idle, the setter would see the same state and not fire, so
     * releaseAction is run directly. Otherwise climbToIdle descends, and the setter runs the
     * action once idle is reached. Inside the action, reset clears callbacks and the proxy before
     * the machine is pooled, and the slot is recycled and detached afterwards.
     */
    override fun recycle() {
        releaseAction = {
            reset()
            machinePool.release(this)
            thumbLineSlot?.recycle()
            thumbLineSlot = null
        }
        if (currentState == idleState) {
            releaseAction(this)
        }
        climbToIdle()
    }

    fun removeSlotLoadedCallback(callback: OnThumbLineSlotLoadedCallback) {
        contentLoadedCallbacks.remove(callback)
    }

    /**
     * releaseAction is cleared before currentState is forced to idle. This way the setter runs a
     * no-op rather than re-entering recycle's action, which itself calls reset.
     */
    override fun reset() {
        resetState()
        releaseAction = {}
        if (currentState == idleState) {
            releaseAction(this)
        }
        // This direct assignment skips the transitions, so no proxy unbind or unload runs here.
        currentState = idleState
        contentLoadedCallbacks.clear()
        loadingProxy = EmptyThumbLineLoadingProxy
    }

    /**
     * return [true] when it has [callback]
     */
    fun hasSlotLoadedCallback(callback: OnThumbLineSlotLoadedCallback): Boolean {
        return contentLoadedCallbacks.contains(callback)
    }

    override fun toString(): String {
        return StringBuilder("instance:")
            .append(hashCode())
            .append(" position: ")
            .append(position)
            .append(", ")
            .append(super.toString())
            .toString()
    }

    /**
     * The result reuses loadingProxy and takes over the same currentState value. It gets no slot,
     * no callbacks and the default shouldIgnoreReleaseContent.
     */
    override fun copy(): ThumbLineClimberStateMachine {
        return obtain(loadingProxy).apply {
            currentState = this@ThumbLineClimberStateMachine.currentState
        }
    }

    open class StateReply(val thumbLineSlot: ThumbLineSlot)

    class ReleaseContentStateReply(
        slot: ThumbLineSlot,
        stateMachine: ThumbLineClimberStateMachine,
    ) : StateReply(slot) {
        /**
         * Captured once, when the reply is built, from whether the machine's climb target is at
         * most dataLoadedState.
         */
        val forceReleaseContent = stateMachine.isClimbTargetAtMost(stateMachine.dataLoadedState)
    }

    /**
     * Installed by reset. bindData replies false and loadContent delivers null, so a machine
     * without a real proxy fails each loading step instead of advancing.
     */
    private object EmptyThumbLineLoadingProxy : IThumbLineLoadingProxy {
        override fun bindData(thumbLineSlot: ThumbLineSlot, bindDataReply: (Boolean) -> Unit) {
            GLog.w(TAG_EMPTY_LOADING_PROXY) {
                "[bindData] invalid operation"
            }
            bindDataReply(false)
        }

        override fun unbindData(thumbLineSlot: ThumbLineSlot) {
            GLog.w(TAG_EMPTY_LOADING_PROXY) {
                "[unbindData] invalid operation"
            }
        }

        override fun loadContent(
            thumbLineSlot: ThumbLineSlot,
            callback: (Drawable?) -> Unit,
        ) {
            GLog.w(TAG_EMPTY_LOADING_PROXY) {
                "[loadContent] invalid operation"
            }
            callback(null)
        }

        override fun unloadContent(stateReply: ReleaseContentStateReply) {
            GLog.w(TAG_EMPTY_LOADING_PROXY) {
                "[unloadContent] invalid operation"
            }
        }
    }

    /**
     * adapter that does the concrete data loading / content loading
     */
    interface IThumbLineLoadingProxy {

        /**
         * The implementation must invoke bindDataReply with true for DataLoadingState to transact
         * DataBoundEvent; false leads to retryOnNextStep.
         */
        fun bindData(thumbLineSlot: ThumbLineSlot, bindDataReply: (Boolean) -> Unit)

        fun unbindData(thumbLineSlot: ThumbLineSlot)

        /**
         * The Drawable passed to loaded is not read by DataLoadedState, which checks
         * thumbLineSlot.content instead. The proxy therefore has to put the result on the slot
         * before calling back.
         */
        fun loadContent(
            thumbLineSlot: ThumbLineSlot,
            loaded: (Drawable?) -> Unit,
        )

        fun unloadContent(stateReply: ReleaseContentStateReply)
    }

    private object StartDataLoadEvent : ClimbEvent()
    private object DataBoundEvent : ClimbEvent()
    private object ContentLoadingEvent : ClimbEvent()
    private object ContentLoadedEvent : ClimbEvent()
    private object ThumbShownEvent : ClimbEvent()
    private object ThumbHideEvent : ClimbEvent()
    private object ContentReleasedEvent : ClimbEvent()
    private object ThumbUnloadEvent : ClimbEvent()
    private object DataUnloadEvent : ClimbEvent()
    private object DataUnboundEvent : ClimbEvent()

    /**
     * Numbers 0 to 5 give each state's level, in the same order as the transitions.
     */
    private inner class IdleState : ClimbState(0) {
        override fun upgrade() {
            transact(StartDataLoadEvent)
        }

        override fun downgrade() {
            // lowest state, nothing to do
        }
    }

    private inner class DataLoadingState : ClimbState(1) {
        override fun upgrade() {
            // The reply may arrive later. On success, listeners get viewData before DataBoundEvent
            // moves the machine up. With a null slot the method only logs, and the machine stays
            // in DataLoadingState.
            thumbLineSlot?.run {
                loadingProxy.bindData(this) {
                    if (it) {
                        dispatchDataLoadedIfNeeded()
                        transact(DataBoundEvent)
                    } else {
                        GLog.e(TAG) {
                            StringBuilder("[DataLoadingState] bind data failed. position ").append(position)
                                .toString()
                        }
                        retryOnNextStep()
                    }
                }
            } ?: run {
                GLog.e(TAG) {
                    "thumbLineSlot should not be null in DataLoadingState"
                }
            }
        }

        /**
         * Unbinds and then transacts to idle, which fires releaseAction.
         */
        override fun downgrade() {
            thumbLineSlot?.run {
                loadingProxy.unbindData(this)
            }
            transact(DataUnboundEvent)
        }
    }

    private inner class DataLoadedState : ClimbState(2) {
        override fun upgrade() {
            // Without viewData the machine falls back to idle instead of loading content.
            if (thumbLineSlot?.viewData == null) {
                fallOff(idleState)
                GLog.w(TAG) {
                    StringBuilder("DataLoadedState upgrade failed, position:").append(position)
                        .append(", cause photoItemViewData is null, falloff to IdleState").toString()
                }
                return
            }
            val currentSlot = requireNotNull(thumbLineSlot)
            // The transaction happens before loadContent, so the load runs while the machine sits
            // in ThumbLoadingState. The callback then moves it to ThumbLoaded, or retries if the
            // slot still has no content.
            transact(ContentLoadingEvent)
            loadingProxy.loadContent(currentSlot) {
                if (currentSlot.content == null) {
                    GLog.w(TAG) {
                        StringBuilder("[upgrade] DataLoadedState failed, need retry.")
                            .append(" stateMachine:").append(this@ThumbLineClimberStateMachine)
                            .append(", slot:").append(currentSlot.convertToString()).toString()
                    }
                    retryOnNextStep()
                } else {
                    transact(ContentLoadedEvent)
                }
            }
        }

        override fun downgrade() {
            transact(DataUnloadEvent)
        }
    }

    private inner class ThumbLoadingState : ClimbState(3) {
        override fun upgrade() {
            // nothing to do
        }

        /**
         * Every branch ends with ContentReleasedEvent, so a descent never stalls here.
         * unloadContent is called only when the slot is non-null and shouldIgnoreReleaseContent
         * returns false.
         */
        override fun downgrade() {
            val currentThumb = thumbLineSlot
            currentThumb ?: run {
                GLog.w(TAG) {
                    StringBuilder("[ThumbLoadingState] ignore release content,cause thumbLineSlot is null . position:")
                        .append(position).toString()
                }
                transact(ContentReleasedEvent)
                return
            }
            if (shouldIgnoreReleaseContent(this@ThumbLineClimberStateMachine)) {
                GLog.d(TAG) {
                    StringBuilder("[ThumbLoadingState] ignore release content. position:")
                        .append(position)
                        .append(", id:")
                        .append(thumbLineSlot?.viewData?.id)
                        .toString()
                }
                transact(ContentReleasedEvent)
                return
            }
            loadingProxy.unloadContent(
                ReleaseContentStateReply(
                    currentThumb,
                    this@ThumbLineClimberStateMachine,
                )
            )
            transact(ContentReleasedEvent)
        }
    }

    private inner class ThumbLoadedState : ClimbState(4) {
        override fun upgrade() {
            // If content is missing, the machine drops back to DataLoadedState instead of showing
            // a thumb without an image.
            if (thumbLineSlot?.content == null) {
                fallOff(dataLoadedState)
                GLog.w(TAG) {
                    StringBuilder("[upgrade] ThumbLoadedState upgrade failed , position : ")
                        .append(position)
                        .append(" , cause image is null , fall off to DataLoadedState")
                        .toString()
                }
                return
            }
            // Listeners receive the content before ThumbShownEvent moves the machine to the top
            // level.
            dispatchContentLoadedIfNeeded()
            transact(ThumbShownEvent)
        }

        override fun downgrade() {
            transact(ThumbUnloadEvent)
        }
    }

    /**
     * This is the highest level, so upgrade has no step to take and downgrade only steps back to
     * ThumbLoaded.
     */
    private inner class ThumbShowState : ClimbState(5) {
        override fun upgrade() {
            // there is nothing to do
        }

        override fun downgrade() {
            transact(ThumbHideEvent)
        }
    }
}
