/*
 * Adapts androidx lifecycle events to one of several gallery targets, picking the target type once
 * by kind. Section owners get each event forwarded as a call on their observer. A splitter
 * registers its multi-window allowance observer while the lifecycle is between start and stop, and
 * unregisters it otherwise. A photo fragment sends focus changes on resume and pause. A parasitic
 * lifecycle is rebuilt when revived after destruction. Pagers pass the state to their loading
 * strategy.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.oplus.gallery.foundation.archv2.lifecycle.SectionLifecycleOwner
import com.oplus.gallery.foundation.ui.split.SelfSplitter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.ParasiticLifecycle
import com.oplus.gallery.photopager.PhotoPager
import com.oplus.gallery.photopager.strategy.SlotLoadingStrategy

/**
 * kind decides the target type: 1 is SectionLifecycleOwner, 2 is SelfSplitter, 3 is
 * PhotoFragment, 4 is ParasiticLifecycle, anything else is PhotoPager. A mismatched target throws
 * ClassCastException. Kind 0, androidx.savedstate's own SavedStateRegistry case, is in
 * LifecycleEventRouterLibraryCases.kt.
 */
class LifecycleEventRouter(private val target: Any, private val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            1 -> {
                val sectionLifecycleOwner = target as SectionLifecycleOwner<*>
                when (event) {
                    // ON_ANY falls to the else branch, so only the six concrete events reach the
                    // observer.
                    Lifecycle.Event.ON_CREATE -> sectionLifecycleOwner.lifecycleObserver.onCreate()
                    Lifecycle.Event.ON_START -> sectionLifecycleOwner.lifecycleObserver.onStart()
                    Lifecycle.Event.ON_RESUME -> sectionLifecycleOwner.lifecycleObserver.onResume()
                    Lifecycle.Event.ON_PAUSE -> sectionLifecycleOwner.lifecycleObserver.onPause()
                    Lifecycle.Event.ON_STOP -> sectionLifecycleOwner.lifecycleObserver.onStop()
                    Lifecycle.Event.ON_DESTROY -> sectionLifecycleOwner.lifecycleObserver.onDestroy()
                    else -> Unit
                }
            }

            2 -> {
                val selfSplitter: SelfSplitter = target as SelfSplitter
                // In enum order this range covers ON_START, ON_RESUME and ON_PAUSE. ON_CREATE,
                // ON_STOP, ON_DESTROY and ON_ANY take the else branch, which unregisters only if
                // observing is active.
                if (event >= Lifecycle.Event.ON_START && event < Lifecycle.Event.ON_STOP) {
                    // The flag keeps repeated START/RESUME/PAUSE events from registering the
                    // observer more than once.
                    if (!selfSplitter.allowanceObserving) {
                        try {
                            synchronized(selfSplitter) {
                                // The flag is set only when splitting is supported for the
                                // activity, so unsupported activities are rechecked on every
                                // qualifying event.
                                if (selfSplitter.isSplitSupported(selfSplitter.requestActivity)) {
                                    selfSplitter.allowanceObserving = true
                                    // The time is captured before registration, so the logged
                                    // message can measure how long registration took.
                                    val currentTimeMillis = System.currentTimeMillis()
                                    // A null multiWindowTrigger skips registration, but the flag
                                    // stays true, so later events do not retry.
                                    selfSplitter.multiWindowTrigger?.registerActivityMultiWindowAllowanceObserver(
                                        selfSplitter.requestActivity,
                                        selfSplitter.allowanceObserver
                                    )
                                    GLog.d("SelfSplitter") {
                                        SplitUsabilityObserverTimingLog(
                                            currentTimeMillis
                                        ).invoke()
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                        }
                    }
                } else if (selfSplitter.allowanceObserving) {
                    selfSplitter.unregisterAllowanceObserver()
                }
            }

            3 -> {
                val photoFragment: PhotoFragment = target as PhotoFragment
                // ON_RESUME has target state RESUMED, so atLeast is true and the result follows
                // hasWindowFocus. ON_PAUSE targets STARTED, so it always sends false.
                if (event == Lifecycle.Event.ON_RESUME || event == Lifecycle.Event.ON_PAUSE) {
                    // requireView throws if the fragment has no view when the event arrives.
                    val hasWindowFocus: Boolean = photoFragment.requireView().hasWindowFocus()
                    val atLeast: Boolean =
                        event.targetState.isAtLeast(Lifecycle.State.RESUMED)
                    GLog.d(
                        "PhotoFragment",
                        "registerLifecycleChange: $event, $hasWindowFocus, $atLeast, ${photoFragment.tag}"
                    )
                    photoFragment.sections.fireOnWindowFocusChangedEvent(hasWindowFocus && atLeast)
                }
            }

            4 -> {
                val parasiticLifecycle: ParasiticLifecycle = target as ParasiticLifecycle
                // This is true for ON_CREATE through ON_STOP on a registry already DESTROYED.
                // ON_DESTROY and ON_ANY are not less than ON_DESTROY, so they never trigger
                // recreation.
                val needRecreate =
                    parasiticLifecycle.lifecycleRegistry.currentState === Lifecycle.State.DESTROYED && event < Lifecycle.Event.ON_DESTROY
                Debugger.d("ParasiticLifecycle") {
                    LifecycleChangeLogger(
                        parasiticLifecycle,
                        event,
                        needRecreate
                    ).invoke()
                }
                if (needRecreate) {
                    // A fresh registry starts at INITIALIZED, so the incoming event can move it
                    // forward again instead of acting on a finished one.
                    parasiticLifecycle.lifecycleRegistry = LifecycleRegistry(parasiticLifecycle)
                }
                parasiticLifecycle.lifecycleRegistry.handleLifecycleEvent(event)
            }

            else -> {
                val photoPager: PhotoPager = target as PhotoPager
                Debugger.d("PhotoPager") { "[onStateChanged] source = $source, event = $event" }
                val slotLoadingStrategy: SlotLoadingStrategy =
                    photoPager.loadingStrategy
                // The strategy receives the source's current state alongside the event that
                // produced it.
                slotLoadingStrategy.notifyLifeCycleChanged(source.lifecycle.currentState, event)
            }
        }
    }
}
