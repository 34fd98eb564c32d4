/*
 * Wraps a single Lifecycle.Event as an ICastAction, so that it can be passed wherever an
 * ICastAction is expected.
 */
package com.oplus.gallery.framework.abilities.cast.action

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.framework.abilities.cast.ICastAction

class LifeCycleEventAction private constructor(builder: Builder) : ICastAction {
    private val requestIdValue = builder.requestId
    override fun getRequestId() = requestIdValue
    val event = builder.event
    override fun toString(): String {
        return "LifeCycleEventAction(${super.toString()}, requestId=$requestId, event=$event)"
    }

    @VisibleForTesting
    class Builder {
        var requestId: Long = 0L
        /**
         * The default is ON_ANY, so a Builder built without setting event yields an action
         * carrying ON_ANY.
         */
        var event: Lifecycle.Event = Lifecycle.Event.ON_ANY

        fun build(): ICastAction {
            return LifeCycleEventAction(this)
        }

    }
}
