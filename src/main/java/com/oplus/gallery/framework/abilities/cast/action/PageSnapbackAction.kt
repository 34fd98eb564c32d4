/*
 * Records a snapback of the page at a given position, together with its SnapbackFrom source, as an
 * ICastAction.
 */
package com.oplus.gallery.framework.abilities.cast.action

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.framework.abilities.cast.ICastAction

class PageSnapbackAction private constructor(builder: Builder) : ICastAction {
    private val requestIdValue = builder.requestId
    override fun getRequestId() = requestIdValue
    val position = builder.position
    val from = builder.from

    override fun toString(): String {
        return "PageSnapbackAction(${super.toString()}, requestId=$requestId, position=$position, from=$from)"
    }

    @VisibleForTesting
    class Builder {
        var requestId: Long = 0L
        var position = -1
        /**
         * from stays null unless it is set. The factory always sets it, but a Builder used
         * directly can produce an action with from null and position -1.
         */
        var from: SnapbackFrom? = null

        fun build(): ICastAction {
            return PageSnapbackAction(this)
        }

    }
}
