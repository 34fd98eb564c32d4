package com.oplus.gallery.foundation.archv2.lifecycle

import androidx.annotation.MainThread
import com.oplus.aiunit.vision.LifecycleEventRouter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Class help manage Section lifecycle.
 *
 * @param lifecycleObserver the ILifecycleObserver for associated with owner
 */
class SectionLifecycleOwner<T : ILifecycleObserver>(
    val lifecycleObserver: T
) : LifecycleOwner {

    companion object {
        const val TAG: String = "SectionLifecycleOwner"
    }

    /**
     * This owner is passed to LifecycleRegistry, whose lifecycle calls are expected on the main
     * thread.
     */
    private val registry = LifecycleRegistry(this)

    // Observer kept on the registry until clear() is called: hands each event on to lifecycleObserver.
    private val registryObserver: LifecycleEventObserver = LifecycleEventRouter(this, 1)

    init {
        registry.addObserver(registryObserver)
    }

    /**
     * Call this method to ensure clear resource hold by [SectionLifecycleOwner]
     */
    internal fun clear() {
        registry.removeObserver(registryObserver)
    }

    @MainThread
    fun dispatchLifecycleEvent(event: Lifecycle.Event) {
        val currentState = registry.currentState
        // Once DESTROYED the registry cannot move to another state, so any later event is dropped
        // with a warning.
        if (currentState == Lifecycle.State.DESTROYED) {
            GLog.w(TAG, "dispatchLifecycleEvent: It's already on DESTROYED state.")
            return
        }
        // An event whose target state equals the current state is ignored, so repeated events
        // never re-notify observers.
        if (currentState == event.targetState) {
            GLog.w(TAG, "dispatchLifecycleEvent: It's already on ${event.targetState} state.")
            return
        }
        registry.handleLifecycleEvent(event)
    }

    override val lifecycle: Lifecycle get() = registry
}
