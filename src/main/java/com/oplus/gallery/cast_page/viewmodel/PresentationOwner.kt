/*
 * A stand-alone lifecycle and view model store owner whose lifecycle moves only on events passed
 * in by hand, so view models can be scoped to it.
 */
package com.oplus.gallery.cast_page.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PresentationOwner : ViewModelStoreOwner, LifecycleOwner {

    private var lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle = lifecycleRegistry

    // One store is kept for the owner's whole lifetime
    override val viewModelStore: ViewModelStore = ViewModelStore()

    fun onLifeCycleEventHandle(event: Lifecycle.Event) {
        // Moves the registry to the event's target state; for example, ON_STOP yields CREATED.
        lifecycleRegistry.currentState = event.targetState
        lifecycleRegistry.handleLifecycleEvent(event)
    }
}
