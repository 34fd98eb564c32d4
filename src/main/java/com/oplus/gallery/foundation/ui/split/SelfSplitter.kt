/*
 * Ties one activity to the platform's multi-window trigger so it can ask for full screen or split
 * screen and learn which of those moves are allowed. The constructor registers a lifecycle
 * observer and, on devices that report support, an AllowanceObserver whose updates land in
 * currentUsability and the caller's callback. Each request method checks device support, builds
 * split parameters from a SelfSplittingMode and hands them to the trigger, turning a missing
 * trigger or any thrown exception into false. ON_DESTROY runs release, which unregisters the
 * allowance observer and then the lifecycle observer.
 */
package com.oplus.gallery.foundation.ui.split

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.opensdk.wm.MultiWindowTriggerWrapper
import com.oplus.gallery.opensdk.wm.SplitScreenParamsWrapper

/**
 * This class provides multi-window operation functions for self window management,
 * which determine whether the current page needs to split screen, and the split mode.
 *
 * @property requestActivity The activity is used to request split screen.
 * @property onSplitUsabilityChanged The event is fired when the request activity responses allowance change.
 */
class SelfSplitter(
    internal val requestActivity: ComponentActivity,
    internal val onSplitUsabilityChanged: (usability: SplitOperationUsability) -> Unit,
) : ISelfSplitter {

    companion object {
        const val DEFAULT_INDEX = 0
        internal const val TAG = "SelfSplitter"
    }

    /**
     * Releasing on ON_DESTROY ends both registrations with the activity without the caller having
     * to call release.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            release()
        }
    }

    /**
     * Set to true just before registration is attempted and to false when unregistering, so it
     * stays true even if the register call throws.
     */
    internal var allowanceObserving = false
    /**
     * Reads as all-false until the first allowance update arrives, and getCurrentSplitUsability
     * returns whatever is held here.
     */
    internal var currentUsability = SplitOperationUsability.INVALID_SPLIT_USABILITY
    /**
     * Created on first use; if the wrapper constructor throws, this stays null and every caller
     * falls back to false or skips the call through the safe call.
     */
    internal val multiWindowTrigger: MultiWindowTriggerWrapper? by lazy {
        kotlin.runCatching {
            MultiWindowTriggerWrapper()
        }.getOrNull()
    }

    /**
     * Null on devices without support, so nothing needs registering there; the support check
     * itself forces multiWindowTrigger to be created.
     */
    internal val allowanceObserver: AllowanceObserver? by lazy {
        if (isSplitSupported(requestActivity)) {
            AllowanceObserver(this)
        } else {
            null
        }
    }

    init {
        requestActivity.lifecycle.addObserver(lifecycleObserver)
        // Wrapped so that a failing support check or registration cannot abort construction of the
        // splitter.
        kotlin.runCatching {
            if (isSplitSupported(requestActivity)) {
                allowanceObserving = true
                multiWindowTrigger?.registerActivityMultiWindowAllowanceObserver(
                    requestActivity,
                    allowanceObserver
                )
            }
        }
    }

    /**
     * Get the current split usability.
     * @return [SplitOperationUsability]
     */
    override fun getCurrentSplitUsability(): SplitOperationUsability {
        return currentUsability
    }

    /**
     * Can be called directly and again on ON_DESTROY; each call repeats the unregister when the
     * device is supported.
     */
    override fun release() {
        unregisterAllowanceObserver()
        requestActivity.lifecycle.removeObserver(lifecycleObserver)
    }

    /**
     * Request full screen of the current page display.
     *
     * @return true for success are waiting, otherwise false.
     */
    override fun requestFullScreen(): Boolean = kotlin.runCatching {
        // Requests and unregistering lock on this instance, so a request cannot overlap an
        // unregister from another thread.
        synchronized(this) {
            return@runCatching if (isSplitSupported(requestActivity)) {
                multiWindowTrigger?.requestSwitchToFullScreen(requestActivity) ?: false
            } else {
                false
            }
        }
    }.getOrDefault(false)

    override fun requestSplitScreen(splittingMode: SelfSplittingMode): Boolean = kotlin.runCatching {
        synchronized(this) {
            if (!isSplitSupported(requestActivity)) {
                return@runCatching false
            }
            // For example, MoveToSplittingPage(LEFT_TOP) becomes a self split with launch position
            // 0, while SplitAsNewInstance(intent, LEFT_TOP) sends the intent with launch position
            // 1.
            return@runCatching when (splittingMode) {
                is SelfSplittingMode.MoveToSplittingPage -> requestMoveToSplittingPage(
                    activity = requestActivity,
                    position = splittingMode.position
                )

                is SelfSplittingMode.SplitAsNewInstance -> requestSplitAsNewInstance(
                    activity = requestActivity,
                    splittingNewInstance = splittingMode
                )
            }
        }
    }.getOrDefault(false)

    /**
     * Returns false when the trigger could not be created or when the device check throws.
     */
    internal fun isSplitSupported(activity: Activity): Boolean = kotlin.runCatching {
        multiWindowTrigger?.isDeviceSupport(activity) ?: false
    }.getOrDefault(false)

    /**
     * Returns the Result of runCatching, so a failure while unregistering is swallowed rather than
     * thrown to release.
     */
    internal fun unregisterAllowanceObserver() = kotlin.runCatching {
        synchronized(this) {
            if (isSplitSupported(requestActivity)) {
                val beginTime = System.currentTimeMillis()
                allowanceObserving = false
                multiWindowTrigger?.unregisterActivityMultiWindowAllowanceObserver(
                    requestActivity,
                    allowanceObserver
                )
                GLog.d(TAG) { "[unregisterSplitUsabilityObserver] spend ${System.currentTimeMillis() - beginTime}ms" }
            }
        }
    }

    private fun requestMoveToSplittingPage(
        activity: Activity,
        position: SplitPosition
    ): Boolean = kotlin.runCatching {
        // Self split: LEFT_TOP maps to launch position 0, anything else to 1
        val launchPosition = if (position == SplitPosition.LEFT_TOP) 0 else 1
        val splitScreenParams = SplitScreenParamsWrapper.builder.setSelfSplit()
            .setLaunchPosition(launchPosition).build()
        multiWindowTrigger?.requestSwitchToSplitScreen(activity, splitScreenParams)
            ?: false
    }.getOrDefault(false)

    private fun requestSplitAsNewInstance(
        activity: Activity,
        splittingNewInstance: SelfSplittingMode.SplitAsNewInstance
    ): Boolean = kotlin.runCatching {
        // New instance: LEFT_TOP maps to launch position 1, anything else to 0
        val launchPosition = if (splittingNewInstance.position == SplitPosition.LEFT_TOP) 1 else 0
        val splitScreenParams = SplitScreenParamsWrapper.builder
            .setLaunchIntent(splittingNewInstance.intent).setLaunchPosition(launchPosition)
            .build()
        multiWindowTrigger?.requestSwitchToSplitScreen(activity, splitScreenParams)
            ?: false
    }.getOrDefault(false)
}

/**
 * Callers get only the ISelfSplitter interface; construction immediately registers the observers
 * on the given activity.
 */
fun createSelfSplitter(
    activity: ComponentActivity,
    onSplitUsabilityChanged: (usability: SplitOperationUsability) -> Unit
): ISelfSplitter {
    return SelfSplitter(activity, onSplitUsabilityChanged)
}
