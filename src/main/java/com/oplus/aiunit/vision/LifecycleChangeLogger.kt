/*
 * Formats a lifecycle change log line from the registry state, the incoming event and the flag
 * passed at construction.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.photopager.ParasiticLifecycle

class LifecycleChangeLogger(private val lifecycle: ParasiticLifecycle, private val event: Lifecycle.Event, private val needReuseLifecycleRegistry: Boolean) : () -> String {
    override fun invoke(): String {
        // The registry state is read at invoke time, not at construction.
        return StringBuilder("[handleLifecycleChanged] current state: ").append(lifecycle.lifecycleRegistry.currentState).append(", incoming event: ").append(event).append(", need renew lifecycle: ").append(needReuseLifecycleRegistry).toString()
    }
}
