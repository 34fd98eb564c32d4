/*
 * Moves one intent filter into the list at a new index, with two shared flags recording across
 * calls whether removal and insertion have happened.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter
import kotlin.jvm.internal.Ref

class IntentFilterReorderFilter(
    private val intentFilter: IntentFilter,
    private val isDeleted: Ref.BooleanRef,
    private val newOrder: Int,
    private val isAdded: Ref.BooleanRef
) : (Int, MutableList<IntentFilter>) -> Boolean {
    /**
     * Each call removes the filter from the given list if present and appends it only when index
     * equals newOrder; true is returned once both flags are set, whichever call set them.
     */
    override fun invoke(index: Int, filterList: MutableList<IntentFilter>): Boolean {
        if (filterList.contains(intentFilter)) {
            filterList.remove(intentFilter)
            isDeleted.element = true
        }
        if (newOrder == index) {
            filterList.add(intentFilter)
            isAdded.element = true
        }
        return isDeleted.element && isAdded.element
    }
}
