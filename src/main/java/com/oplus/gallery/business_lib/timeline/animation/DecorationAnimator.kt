/*
 * A rect animator bound to one node decoration.
 */
package com.oplus.gallery.business_lib.timeline.animation

import com.oplus.gallery.business_lib.timeline.layout.BaseNodeDecoration

open class DecorationAnimator(
    val nodeDecoration: BaseNodeDecoration,
) : RectAnimator() {

    /**
     * Unchecked cast; a wrong type argument fails with ClassCastException where the result is
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BaseNodeDecoration> requireNodeDecoration(): T = nodeDecoration as T
}
