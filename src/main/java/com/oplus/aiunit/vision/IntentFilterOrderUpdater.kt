/*
 * Handles one order's filter list of an IntentRouter per call, sharing one counter across calls so
 * that filters of successive calls get consecutive actual orders.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter
import com.oplus.gallery.foundation.uikit.intentrouter.IntentRouter
import kotlin.jvm.internal.Ref

/**
 * Drops empty filter lists and gives the filters consecutive actual orders.
 */
class IntentFilterOrderUpdater(val router: IntentRouter, val actualOrder: Ref.IntRef) :
    (Int, List<IntentFilter>) -> Boolean {
    override fun invoke(order: Int, filterList: List<IntentFilter>): Boolean {
        if (filterList.isEmpty()) {
            router.filterListsByOrder.remove(order)
        }
        // Post-increment: with element 5 and three filters they get 5, 6 and 7, and element ends
        // at 8.
        filterList.forEach { it.actualOrder = actualOrder.element++ }
        return false
    }
}
