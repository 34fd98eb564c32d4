/*
 * Finds no focus when presentations switch, and copies no position from one presentation to the
 * other.
 */
package com.oplus.gallery.business_lib.timeline.presentation

class NullSwitchFocusStrategy : ISwitchFocusStrategy {
    override fun findFocusIndex(
        position: Int,
        from: BasePresentation<*>,
        to: BasePresentation<*>
    ): Pair<Int, Int> {
        // Both indices are -1, which is below any valid list index.
        return Pair(-1, -1)
    }

    override fun syncPosition(
        fromPresentation: BasePresentation<*>,
        fromIndex: Int,
        toPresentation: BasePresentation<*>,
        toIndex: Int
    ) {
    }
}
