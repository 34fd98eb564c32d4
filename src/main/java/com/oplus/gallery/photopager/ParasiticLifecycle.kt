/*
 * Gives an object its own Lifecycle that mirrors a host. Events from the host owner's lifecycle
 * are relayed into a private LifecycleRegistry, and one optional observer is attached to that
 * registry.
 */
package com.oplus.gallery.photopager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * 依附式生命周期，依附于宿主的生命周期，依据宿主的生命周期来产生生命周期节点回调
 */
class ParasiticLifecycle : LifecycleOwner {

    companion object

    private var lifecycleRegistry = LifecycleRegistry(this)

    var hostLifecycleOwner: LifecycleOwner? = null
        set(value) {
            // Reassigning the same host does nothing. Otherwise the relay moves from the old host
            // to the new one, whose current state is replayed into the registry on add.
            if (field == value) {
                return
            }
            field?.lifecycle?.removeObserver(hostLifecycleObserver)
            value?.lifecycle?.addObserver(hostLifecycleObserver)
            field = value
        }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    var lifecycleEventObserver: LifecycleEventObserver? = null
        set(value) {
            // Only one observer is held; a new one replaces the previous registration.
            if (field == value) {
                return
            }
            field?.let { lifecycleRegistry.removeObserver(it) }
            value?.let { lifecycleRegistry.addObserver(it) }
            field = value
        }

    // Forwards the host's lifecycle events to this lifecycle
    private val hostLifecycleObserver = LifecycleEventObserver { _, event ->
        lifecycleRegistry.handleLifecycleEvent(event)
    }
}
