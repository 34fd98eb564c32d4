/*
 * Tracks observers, each wrapped in its own SectionLifecycleOwner, and forwards host lifecycle
 * events to them. addObserverIfAbsent registers an observer and sends it ON_CREATE. An observer
 * receives later host events only after emitAttachEvent marks it attached, and emitDetachEvent
 * sends ON_STOP and unmarks it. lastEvent keeps the most recent host event so that a newly
 * attached observer catches up to it. ON_DESTROY reaches every registered owner, attached or not.
 */
package com.oplus.gallery.foundation.archv2.lifecycle

import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * @see SectionLifecycleDispatcher
 */
open class BaseLifecycleDispatcher<T : ILifecycleObserver> : LifecycleEventObserver {

    /**
     * emitAttachEvent replays this value. Before any host event arrives, an attach delivers
     * ON_RESUME, and after ON_DESTROY an attach delivers ON_DESTROY.
     */
    private var lastEvent = Lifecycle.Event.ON_RESUME
    private val lifecycleOwners = linkedSetOf<SectionLifecycleOwner<T>>()

    @MainThread
    @Suppress("VisibleForTests")
    open fun addObserverIfAbsent(observer: T) {
        // Registration is keyed by observer equality, so adding the same observer twice creates no
        // second owner and sends no second ON_CREATE.
        if (lifecycleOwners.any { it.lifecycleObserver == observer }) {
            return
        }

        createLifecycleOwner(observer).apply {
            dispatchLifecycleEvent(Lifecycle.Event.ON_CREATE)
            lifecycleOwners.add(this)
        }
    }

    open fun createLifecycleOwner(observer: T): SectionLifecycleOwner<T> {
        return SectionLifecycleOwner(observer)
    }

    @MainThread
    @Suppress("VisibleForTests")
    open fun emitAttachEvent(targetObservers: Set<T>) {
        // Observers that were never registered are skipped. An observer that is already attached
        // gets lastEvent again but appears only once in the set.
        val needDispatchObservers =
            lifecycleOwners.filter { it.lifecycleObserver in targetObservers }
        needDispatchObservers.forEach {
            attachedOwners.add(it)
            it.dispatchLifecycleEvent(lastEvent)
        }
    }

    @MainThread
    @Suppress("VisibleForTests")
    open fun emitDetachEvent(targetObservers: Set<T>) {
        val needDispatchObservers =
            lifecycleOwners.filter { it.lifecycleObserver in targetObservers }
        needDispatchObservers.forEach {
            it.dispatchLifecycleEvent(Lifecycle.Event.ON_STOP)
            attachedOwners.remove(it)
        }
    }

    /**
     * Holds a subset of lifecycleOwners in attach order. The getter below returns this same set,
     * not a copy.
     */
    private val attachedOwners = linkedSetOf<SectionLifecycleOwner<T>>()

    val attachedObserverList: LinkedHashSet<SectionLifecycleOwner<T>>
        get() = attachedOwners

    internal fun hasObserver(): Boolean = lifecycleOwners.isNotEmpty()

    @Suppress("VisibleForTests")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        GLog.d(
            TAG,
            "onStateChanged: source = $source , event = $event , targetState = ${event.targetState}"
        )
        // ON_DESTROY goes to every registered owner, so detached ones are torn down too. All other
        // events reach only attached owners.
        val dispatchOwners = when (event) {
            Lifecycle.Event.ON_DESTROY -> lifecycleOwners
            else -> attachedOwners
        }
        dispatchOwners.forEach {
            it.dispatchLifecycleEvent(event)
        }
        lastEvent = event
    }

    @Suppress("VisibleForTests")
    @MainThread
    fun removeAllObserver() {
        GLog.d(TAG, 3) { "removeAllObserver: $this , size = ${lifecycleOwners.size}" }
        lifecycleOwners.forEach {
            it.dispatchLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            it.clear()
        }
        attachedOwners.clear()
        lifecycleOwners.clear()

    }

    @Suppress("VisibleForTests")
    @MainThread
    open fun removeObserver(observer: T) {
        GLog.d(TAG, 3) { "removeObserver: $this , observer= $observer, size = ${lifecycleOwners.size}" }
        val owner =
            lifecycleOwners.firstOrNull { it.lifecycleObserver == observer } ?: return
        owner.dispatchLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        owner.clear()
        attachedOwners.remove(owner)
        lifecycleOwners.remove(owner)
    }

    companion object {
        const val TAG = "BaseLifecycleDispatcher"
    }
}
