/*
 * Decides when the photo page should reload its data by folding incoming events into one mutable
 * state and telling a listener which kind of reload to run. Each notifyEvent call first writes the
 * event into the state. It then works out whether loading is allowed now, from lifecycle, mode and
 * focus. It also works out whether a load is wanted, from the event or from how close the focus is
 * to the loaded range's edges. Wanted loads that are not yet allowed stay as pending flags until a
 * later event allows them, and the listener is called synchronously inside notifyEvent.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.abs

class DataLoadingDecider(
    private val listener: ReloadListener? = null
) {
    /**
     * The first four events overwrite a state field, while the three objects change no field and
     * only mark a wish to load.
     */
    sealed class StateEvent {
        data class LifecycleEvent(val event: Lifecycle.Event) : StateEvent()
        data class FocusChangeEvent(val focus: Int) : StateEvent()
        data class DataArrivedEvent(val range: IntRange, val totalCount: Int) : StateEvent()
        data class DataLoadingModeEvent(val mode: DataLoadingMode) : StateEvent()
        object CreateFocusHintEvent : StateEvent() {
            override fun toString(): String {
                return "CreateFocusHintEvent"
            }
        }

        object ResumeFocusHintEvent : StateEvent() {
            override fun toString(): String {
                return "ResumeFocusHintEvent"
            }
        }

        object DataSourceDirtyEvent : StateEvent() {
            override fun toString(): String {
                return "DataSourceDirtyEvent"
            }
        }
    }

    data class DataLoadingState(
        var lifecycleEvent: Lifecycle.Event,
        var dataLoadingMode: DataLoadingMode,
        var focus: Int,
        var dataRange: IntRange,
        var totalCount: Int,
        var pendingLoadState: PendingLoadState
    ) {
        /**
         * ON_PAUSE, ON_STOP and ON_DESTROY count as inactive, while ON_ANY, the initial value,
         * counts as active.
         */
        fun isLifecycleActive(): Boolean {
            return when (lifecycleEvent) {
                Lifecycle.Event.ON_CREATE,
                Lifecycle.Event.ON_START,
                Lifecycle.Event.ON_RESUME,
                Lifecycle.Event.ON_ANY -> true

                else -> false
            }
        }
    }

    /**
     * Flags for loads wanted while not allowed, and any reload that fires clears all three through
     * clearPending.
     */
    class PendingLoadState {
        var hasPendingCreateFocusHint: Boolean = false
        var hasPendingResumeFocusHint: Boolean = false
        var hasPendingReload: Boolean = false

        fun clearPending() {
            hasPendingCreateFocusHint = false
            hasPendingResumeFocusHint = false
            hasPendingReload = false
        }

        override fun toString(): String {
            return "hasPendingCreateFocusHint : $hasPendingCreateFocusHint" +
                " , hasPendingResumeFocusHint : $hasPendingResumeFocusHint" +
                " , hasPendingReload : $hasPendingReload"
        }
    }

    fun interface ReloadListener {
        fun onReload(reloadType: ReloadType)
    }

    /**
     * Starts with no focus, an empty range and ForbiddenForever, so no reload fires until a
     * DataLoadingModeEvent enables one, and earlier wishes only become pending.
     */
    internal var state = DataLoadingState(
        lifecycleEvent = Lifecycle.Event.ON_ANY,
        dataLoadingMode = DataLoadingMode.ForbiddenForever,
        focus = -1,
        dataRange = IntRange.EMPTY,
        totalCount = 0,
        pendingLoadState = PendingLoadState()
    )

    private fun notifyReload(reloadType: ReloadType) {
        GLog.i(LOG_TAG) {
            "[notifyLoadData]notify reload , reloadType : $reloadType , listener : $listener"
        }
        listener?.onReload(reloadType)
    }

    fun notifyEvent(stateEvent: StateEvent) {
        GLog.i(LOG_TAG) {
            "[notifyEvent]event received : $stateEvent , curr state : $state"
        }

        // Only these four events write state; the hint and dirty events fall through and act only
        // through the checks below.
        when (stateEvent) {
            is StateEvent.LifecycleEvent -> state.lifecycleEvent = stateEvent.event
            is StateEvent.DataLoadingModeEvent -> state.dataLoadingMode = stateEvent.mode
            is StateEvent.FocusChangeEvent -> state.focus = stateEvent.focus
            is StateEvent.DataArrivedEvent -> {
                state.dataRange = stateEvent.range
                state.totalCount = stateEvent.totalCount
            }
            else -> {}
        }

        GLog.i(LOG_TAG) {
            "[notifyEvent]event handled : $stateEvent , new state : $state"
        }

        state.run {
            // Evaluate state and perform actions
            val canForegroundReload = if (isLifecycleActive()) {
                dataLoadingMode.isForegroundSupported
            } else {
                dataLoadingMode.isBackgroundSupported
            }
            // Same as canForegroundReload but also needs a real focus, since -1 means none has
            // been reported and normal reloads must wait.
            val canNormalReload = if (focus != -1) {
                if (isLifecycleActive()) {
                    dataLoadingMode.isForegroundSupported
                } else {
                    dataLoadingMode.isBackgroundSupported
                }
            } else {
                false
            }
            // A load is wanted on a dirty source, or when focus is fewer than 10 items from an
            // edge of the loaded range that is not the list's own edge. Example: with range 20..69
            // of 100, focus 25 is 5 from 20 and 20 is not 0, so load; focus 40 is 20 and 29 away,
            // so no load. Range 0..49 of 50 never triggers by position. The empty initial range
            // (first 1, last 0) lets the edge tests pass for focus -1.
            val shouldPerformDataLoad =
                stateEvent is StateEvent.DataSourceDirtyEvent ||
                    ((abs(focus - dataRange.first) < 10) &&
                        !(
                            dataRange.first == 0 &&
                                !dataRange.isEmpty()
                            )
                        ) ||
                    ((abs(focus - dataRange.last) < 10) &&
                        !(
                            (
                                dataRange.last >= (
                                    totalCount - 1
                                    ) &&
                                    !dataRange.isEmpty()
                                )
                            )
                        )
            val shouldPerformCreateFocusHint =
                stateEvent is StateEvent.CreateFocusHintEvent
            val shouldPerformResumeFocusHint =
                stateEvent is StateEvent.ResumeFocusHintEvent
            // These locals capture the wishes before any clearPending below, so every later check
            // still sees them and one call can fire several reloads.
            val hasPendingReload = if (shouldPerformDataLoad) {
                true
            } else {
                pendingLoadState.hasPendingReload
            }
            val hasPendingCreateFocusHint = if (shouldPerformCreateFocusHint) {
                true
            } else {
                pendingLoadState.hasPendingCreateFocusHint
            }
            val hasPendingResumeFocusHint = if (shouldPerformResumeFocusHint) {
                true
            } else {
                pendingLoadState.hasPendingResumeFocusHint
            }
            GLog.i(LOG_TAG, 3) {
                "[notifyEvent]canForegroundReload : $canForegroundReload" +
                    " , canNormalReload : $canNormalReload" +
                    " , hasPendingReload : $hasPendingReload" +
                    " , hasPendingCreateFocusHint : $hasPendingCreateFocusHint" +
                    " , hasPendingResumeFocusHint : $hasPendingResumeFocusHint"
            }
            // A fired reload clears all pending flags, including a pending normal reload, before
            // calling the listener.
            if (canForegroundReload && hasPendingCreateFocusHint) {
                GLog.i(LOG_TAG) { "[notifyEvent]reload for create focus hint" }
                pendingLoadState.clearPending()
                notifyReload(ReloadType.CreateFocusHint)
            }
            if (canForegroundReload && hasPendingResumeFocusHint) {
                GLog.i(LOG_TAG) { "[notifyEvent]reload for resume focus hint" }
                pendingLoadState.clearPending()
                notifyReload(ReloadType.ResumeFocusHint)
            }
            if (canNormalReload && hasPendingReload) {
                GLog.i(LOG_TAG) { "[notifyEvent]normal reload" }
                pendingLoadState.clearPending()
                notifyReload(ReloadType.Normal)
            }
            // Hints are stored only when loading is not allowed in the current phase, because
            // otherwise they already fired above.
            if (!canForegroundReload && shouldPerformCreateFocusHint) {
                GLog.i(LOG_TAG) { "[notifyEvent]pending create focus hint" }
                pendingLoadState.hasPendingCreateFocusHint = true
            }
            if (!canForegroundReload && shouldPerformResumeFocusHint) {
                GLog.i(LOG_TAG) { "[notifyEvent]pending resume focus hint" }
                pendingLoadState.hasPendingResumeFocusHint = true
            }
            // This runs after the firing checks, so a pending reload cleared by a hint reload
            // above is set again if normal reload is still not allowed.
            if (!canNormalReload && hasPendingReload) {
                GLog.i(LOG_TAG) { "[notifyEvent]pending reload" }
                pendingLoadState.hasPendingReload = true
            }
        }
    }

    /**
     * Tells the listener why it is called, and isFocusHint separates the two hint kinds from
     * Normal.
     */
    sealed class ReloadType {
        abstract fun isFocusHint(): Boolean

        object CreateFocusHint : ReloadType() {
            override fun isFocusHint(): Boolean {
                return true
            }

            override fun toString(): String {
                return "CreateFocusHint"
            }
        }

        object ResumeFocusHint : ReloadType() {
            override fun isFocusHint(): Boolean {
                return true
            }

            override fun toString(): String {
                return "ResumeFocusHint"
            }
        }

        object Normal : ReloadType() {
            override fun isFocusHint(): Boolean {
                return false
            }

            override fun toString(): String {
                return "Normal"
            }
        }
    }

    companion object {
        private const val LOG_TAG = "DataLoadingDecider"
    }
}
